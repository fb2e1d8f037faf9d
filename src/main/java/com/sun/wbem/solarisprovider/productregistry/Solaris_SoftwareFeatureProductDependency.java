/*
 * Publishes the registry's product-to-feature dependencies as CIM associations, each pairing a
 * Solaris_Product reference (RequiredProduct) with a Solaris_SoftwareFeature reference
 * (DependentFeature), both keyed by Name and IdentifyingNumber. Every read goes through
 * ProdRegAPI.getAll, keeps only SoftwareProduct components and emits one association per
 * SoftwareFeature among each product's dependents. execQuery filters and projects that full
 * enumeration in memory, while getInstance only echoes the keys it is given. deleteInstance
 * removes dependents through ProdRegAPI and then re-registers the product. initialize must run
 * before any other call, because the log and rights helper it sets are used everywhere else.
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
 * Keeps no registry data between calls; each operation builds its own ProdRegAPI and reads the
 * whole registry again, so results always reflect the registry at call time.
 */
public class Solaris_SoftwareFeatureProductDependency implements InstanceProvider
{
    private CIMOMHandle cimomhandle = null;
    /**
     * Registry log written in every catch block before the wrapping CIMException is thrown;
     * assigned in initialize.
     */
    private RegistryLog util = null;
    /**
     * Performs the rights checks that start each operation; it is null until initialize runs.
     */
    private ProviderUtility prov_util = null;

    private String PROVIDER_NAME = "Solaris_SoftwareFeatureProductDependency";

    /**
     * Rights names passed to checkRights: deleteInstance checks the delete right and every read
     * path checks the read right.
     */
    public static final String REGISTRY_MODIFY_RIGHT =
		"solaris.admin.prodreg.modify";
    public static final String REGISTRY_DELETE_RIGHT =
		"solaris.admin.prodreg.delete";
    public static final String REGISTRY_READ_RIGHT =
		"solaris.admin.prodreg.read";

    public void cleanup() throws CIMException
    {
        // nothing to cleanup
    }

    /**
     * Associations cannot be created through CIM; they only appear when the registry records a
     * feature as a dependent of a product.
     */
    public CIMObjectPath
      createInstance(CIMObjectPath cop, CIMInstance ci)
                             throws CIMException
    {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Takes the product IdentifyingNumber and the feature IdentifyingNumber from inside the two
     * reference keys, detaches matching SoftwareFeature dependents from every product with that
     * id, then re-registers the product. Example: keys naming product "p1" and feature "f2", with
     * p1 having dependents [feature f1, feature f2], leave p1 with only f1.
     */
    public void deleteInstance(CIMObjectPath cop)
                             throws CIMException
    {
	// find the required product's id in the object path keys
	Object temp = null;
	Object temp1 = null;
	String id = null;
	String fid = null;
	int result = 1;
	String generic_error[] = { "Deleting association for "
	    + PROVIDER_NAME};

	// The rights check runs before the registry is opened, so a caller without the delete right
	// never reaches ProdRegAPI.
	prov_util.checkRights(REGISTRY_DELETE_RIGHT, cop);
	try
	{
	    ProdRegAPI prov = new ProdRegAPI(null);
	    RegistryComponent comp[] = prov.getAll();
	    // The IdentifyingNumber inside the RequiredProduct reference picks the product, the one
	    // inside DependentFeature the feature. If the first is absent, id stays null,
	    // equalsIgnoreCase(null) returns false, and no dependency is removed.
	    for (Enumeration e = cop.getKeys().elements();
	    e.hasMoreElements(); )
	    {
	        CIMProperty keys = (CIMProperty) e.nextElement();
		if (keys.getName().equalsIgnoreCase("RequiredProduct"))
		{
	            for (Enumeration e1 = ((CIMObjectPath)keys.getValue().getValue()).
			getKeys().elements();
	               e1.hasMoreElements(); )
	               {
	                   CIMProperty key = (CIMProperty) e1.nextElement();
	                   if (key.getName().equalsIgnoreCase("IdentifyingNumber"))
			   { 
			      id = (String)key.getValue().getValue();
			   }
	               }
		}
		if (keys.getName().equalsIgnoreCase("DependentFeature"))
		{
	            for (Enumeration e1 = ((CIMObjectPath)keys.getValue().getValue()).
			getKeys().elements();
	               e1.hasMoreElements(); )
	               {
	                   CIMProperty key = (CIMProperty) e1.nextElement();
	                   if (key.getName().equalsIgnoreCase("IdentifyingNumber"))
			      fid = (String)key.getValue().getValue();
	               }
		}
            }
	    // Ids are compared case-insensitively, so every product whose id matches, in any case, is
	    // processed. When the DependentFeature key is missing, fid stays null and every
	    // SoftwareFeature dependent of that product is removed.
	    for (int i=0; i < comp.length; i++)
	    {
	        RegistryComponent root = comp[i];
	        if(root instanceof SoftwareProduct)
	        {
		    RegistryComponent c[] = null;
		    String i_id = root.getID();
		    c = prov.getDependentComponents(root);
		    if (c != null)
		    {
		        for (int j=0; j< c.length; j++)
		        {
		            if (c[j] instanceof SoftwareFeature)
		            {
			        // Only the SoftwareFeature dependent that the DependentFeature key names is
			        // removed from the matching product's dependents.
			        if( i_id.equalsIgnoreCase(id)
				    && (fid == null || c[j].getID().equalsIgnoreCase(fid)) )
                                {
				    // removeDependentComponent signals success with 1; any other value aborts the
				    // whole call. Removals already made on earlier products in this call stay in
				    // place.
				    if (prov.removeDependentComponent(root,c[j]) != 1)
				    {
				        throw new CIMException(
						"CIM_ERR_FAILED",
					    "Remove Failed for "
						+ PROVIDER_NAME);
				    }
                                }
                            }    
                        }
                        // Runs for each product whose dependent array is non-null, whether or not
                        // anything was removed from it; a return other than 1 aborts the call.
                        result = prov.register(root);
                        if (result != 1)
		        {
		            throw new CIMException("CIM_ERR_FAILED",
		            "re-registration  for " + PROVIDER_NAME);
		        }
                    }
	       }
            }
	} 
	catch (Exception e)
	{
	    // Every failure ends here, including the CIMExceptions thrown above, so callers always get
	    // CIM_ERR_FAILED with the inner exception's text appended.
	    util.writeLog(PROVIDER_NAME, "LM_6047", "LM_6047",
			  generic_error, "Error", false, 0, 0);
	    throw new CIMException("CIM_ERR_FAILED",
				   "Delete Failed for " + PROVIDER_NAME
				   + " with " + e.toString());
	}
    }

    /**
     * Returns object paths only, one per SoftwareFeature dependent of a product. Products without
     * one yield nothing.
     */
    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc)
			throws CIMException
    {
	String enum_success[] =
	    {"enumerating properties for "	+ PROVIDER_NAME};
	prov_util.checkRights(REGISTRY_READ_RIGHT, cop);
	try
	{
	    Vector results = new Vector();
	    ProdRegAPI prov = new ProdRegAPI(null);
	    RegistryComponent comp[] = prov.getAll();
	    // Components that are not SoftwareProduct add nothing, and neither does a product whose
	    // dependent lookup returns null or holds no SoftwareFeature.
	    for (int i=0; i < comp.length; i++)
	    {
	        RegistryComponent depc = comp[i];
	        CIMObjectPath op = new CIMObjectPath(cop.getObjectName(), cop.getNameSpace());
		CIMObjectPath op_f = new CIMObjectPath("Solaris_SoftwareFeature");
                CIMObjectPath op_p = new CIMObjectPath("Solaris_Product");
                CIMObjectPath op_feature =  new CIMObjectPath(op_f.getObjectName(), op_f.getNameSpace());
                CIMObjectPath op_product =  new CIMObjectPath(op_p.getObjectName(), op_p.getNameSpace());
                if (depc instanceof SoftwareProduct)
		{
		    String i_id = depc.getID();
	            String i_name = depc.getUniqueName();
	            // Key values come from the registry: Name from getUniqueName and IdentifyingNumber
	            // from getID, the same id that deleteInstance later matches.
	            op_product.addKey("Name", new CIMValue(i_name));
                    op_product.addKey("IdentifyingNumber", new CIMValue(i_id));
                    op.addKey("RequiredProduct", new CIMValue(op_product));
                    RegistryComponent c[] = null;
		    c = prov.getDependentComponents(depc);
		    if (c != null)
		    {
		        for (int j=0; j< c.length; j++)
		        {
		            if (c[j] instanceof SoftwareFeature)
		            {
		                String i_name1 = c[j].getUniqueName();
				// Each SoftwareFeature dependent gets its own DependentFeature reference and
				// association.
				op_feature = new CIMObjectPath(op_f.getObjectName(), op_f.getNameSpace());
				op_feature.addKey("Name", new CIMValue(i_name1));
                                op_feature.addKey("IdentifyingNumber", new CIMValue(c[j].getID()));
                                // A fresh association path per feature, all sharing this product's
                                // op_product; a product with three feature dependents yields three
                                // paths with the same RequiredProduct and different
                                // DependentFeature values.
                                CIMObjectPath link = new CIMObjectPath(cop.getObjectName(), cop.getNameSpace());
                                link.addKey("RequiredProduct", new CIMValue(op_product));
                                link.addKey("DependentFeature", new CIMValue(op_feature));
                                results.addElement(link);
                            }
                        }
		        continue;
		    }
                }
            }
	    return results;
	}
	 catch (Exception e)
	{
	    util.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024",
			  enum_success, "FAILURE", false, 0, 2);
	    throw new CIMException(
				   "CIM_ERR_FAILED",
				   "enumInstance of " + PROVIDER_NAME + " Failed " +
				   e.toString());
	}
    }

    /**
     * Same walk as the path-only variant, but each result is a CIMInstance made from cc with both
     * reference properties set. localOnly and deep do not change the output, and
     * non-SoftwareFeature dependents are skipped.
     */
    public Vector enumInstances(CIMObjectPath cop, boolean localOnly, CIMClass cc, boolean deep)
			throws CIMException {

        CIMInstance ci = null;
	String enum_success[] =
	    {"enumerating properties for "
	     + PROVIDER_NAME};
	prov_util.checkRights(REGISTRY_READ_RIGHT, cop);
	try
	{
	    Vector results = new Vector();
	    ProdRegAPI prov = new ProdRegAPI(null);
	    RegistryComponent comp[] = prov.getAll();
	    for (int i=0; i < comp.length; i++)
	    {
	        RegistryComponent depc = comp[i];
		ci = cc.newInstance();
	        CIMObjectPath op_f = new CIMObjectPath("Solaris_SoftwareFeature");
                CIMObjectPath op_p = new CIMObjectPath("Solaris_Product");
	        CIMObjectPath op_feature = new CIMObjectPath(op_f.getObjectName(), op_f.getNameSpace());
                CIMObjectPath op_product = new CIMObjectPath(op_p.getObjectName(), op_p.getNameSpace());
	        if (depc instanceof SoftwareProduct)
		{
		    String i_id = depc.getID();
	            String i_name = depc.getUniqueName();
	            op_product.addKey("Name", new CIMValue(i_name));
                    op_product.addKey("IdentifyingNumber", new CIMValue(i_id));
                    ci.setProperty("RequiredProduct", new CIMValue(op_product));
                    RegistryComponent c[] = null;
		    c = prov.getDependentComponents(depc);
		    if (c != null)
	            {
		        for (int j=0; j < c.length; j++)
		        {
		            if (c[j] instanceof SoftwareFeature)
		            {
		                String i_name1 = c[j].getUniqueName();
				op_feature = new CIMObjectPath(op_f.getObjectName(), op_f.getNameSpace());
				op_feature.addKey("Name", new CIMValue(i_name1));
                                op_feature.addKey("IdentifyingNumber", new CIMValue(c[j].getID()));
                                // Each association is a new instance, so instances in the returned
                                // Vector share only the op_product reference value.
                                CIMInstance link = cc.newInstance();
                                link.setProperty("RequiredProduct", new CIMValue(op_product));
                                link.setProperty("DependentFeature", new CIMValue(op_feature));
                                results.addElement(link);
                            }
                        }
		        continue;
		    }
                }
            }
	    return results;
	}
	catch (Exception e)
	{
	    util.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024",
			  enum_success, "FAILURE", false, 0, 2);
	    throw new CIMException(
				   "CIM_ERR_FAILED",
				   "enumInstance of " + PROVIDER_NAME + " Failed " +
				   e.toString());
	}
    }

    /**
     * Answers a WQL query by enumerating every association and then filtering and projecting in
     * memory. query_language is not consulted, and the FROM class parsed from the query is not
     * used to narrow the enumeration.
     */
    public Vector
	execQuery(CIMObjectPath cop, String query,
		  int query_language, CIMClass cc)
			throws CIMException
    {
	String query_error[] =
	    { "Query Error for " + PROVIDER_NAME };
       
	// getBytes uses the platform default charset, so the parser reads the query text in that
	// encoding.
	ByteArrayInputStream bin = new ByteArrayInputStream( query.getBytes() );
        WQLParser wql = new WQLParser( bin );
        Vector instances = new Vector();

	try
	{
            SelectExp select = wql.querySpecification();
            SelectList sl = select.getSelectList();
            NonJoinExp classnames = (NonJoinExp)select.getFromClause();
            QueryExp where = select.getWhereClause();

	    Vector vec = new Vector();

	    // The read-right check happens inside enumInstances; because this call is inside the try,
	    // any failure there, like a parse error, comes back as CIM_ERR_FAILED.
	    vec = enumInstances (cop, false, cc,true);

	    // run the where clause against each instance to see if it passes
	    // if it does then apply the selectList (projection)

	    for ( int i = 0 ; i < vec.size(); i++ ) 
            {
	        // A query with no WHERE clause passes every instance, so it returns the full
	        // enumeration after projection by the select list.
	        if ( where == null ||
			 where.apply( (CIMInstance) vec.elementAt(i)))
	        {
                    instances.addElement(sl.apply((
			     CIMInstance) vec.elementAt(i)));
                }

            }
	    return instances;
	}
	catch (Exception e)
	{
	    util.writeLog(PROVIDER_NAME, "LM_6053", "LM_6054",
			  query_error, "Error", false, 0, 0);
	    throw new CIMException("CIM_ERR_FAILED",
				   "Query Failed for " + PROVIDER_NAME
				   + " with " + e.toString());
	}
    } 

    /**
     * Builds the instance only from the two reference keys in cop and does not read the registry,
     * so it returns a result even for a pair the registry no longer holds. A key that is absent
     * leaves its local path null, and that null is what gets stored in the property.
     */
    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cc,
				   boolean deep)
			throws CIMException
    {
	String get_instanceS[] =
	    { "getting properties for " + PROVIDER_NAME };
	CIMInstance ci = null;
	Object temp = null;
        CIMObjectPath cop_a = null;
        CIMObjectPath cop_d = null;
	prov_util.checkRights(REGISTRY_READ_RIGHT, cop);
	try
	{
  	    for (Enumeration e = cop.getKeys().elements();
		e.hasMoreElements(); )
	    {
	        CIMProperty keys = (CIMProperty) e.nextElement();
		if (keys.getName().equalsIgnoreCase("DependentFeature"))
		{
		     cop_d = (CIMObjectPath)keys.getValue().getValue();
		}
		if (keys.getName().equalsIgnoreCase("RequiredProduct"))
		{
		      cop_a = (CIMObjectPath)keys.getValue().getValue();
		}
            }
	    // cc supplies the class shape; only the two reference properties are filled.
	    ci = cc.newInstance();
	    ci.setProperty("DependentFeature", new CIMValue(cop_d));
	    ci.setProperty("RequiredProduct", new CIMValue(cop_a));
	    return ci;
	}
	catch (Exception e)
	{
	    util.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024",
			  get_instanceS, "Error", false, 0, 0);
	    throw new CIMException("CIM_ERR_FAILED",
				   "get Instances Failed for " + PROVIDER_NAME
				   + " with " + e.toString());
	}
    }

    /**
     * Must be called first, since every other method dereferences util or prov_util. It stores the
     * CIMOM handle, obtains the shared registry log and builds the rights helper under this
     * provider's name.
     */
    public void initialize(CIMOMHandle ch) throws CIMException
    {
	String initialize_error[] =
	    {"Initializing " + PROVIDER_NAME };

	try
	{
	    this.cimomhandle = ch;
	    util = RegistryLog.getInstance(ch);
	    prov_util = new ProviderUtility(ch, PROVIDER_NAME);
	}
	catch (CIMException e)
	{
	    util.writeLog(PROVIDER_NAME, "LM_6033", "LM_6034",
			  initialize_error, "Error", false, 0, 0);
	    throw new CIMException("CIM_ERR_FAILED",
				   "Cannot Initialize " + PROVIDER_NAME
				   + " with " + e.toString());
	}
	
    }

    /**
     * Instances cannot be modified through CIM; changes to dependencies happen in the registry
     * itself, and only deletion is offered here.
     */
    public void setInstance(CIMObjectPath cop, CIMInstance ci)
                             throws CIMException
    {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
}
