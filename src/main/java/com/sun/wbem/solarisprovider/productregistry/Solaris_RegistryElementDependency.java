package com.sun.wbem.solarisprovider.productregistry;

import com.sun.wbem.prodreg.ProdRegAPI;
import com.sun.wbem.prodreg.RegistryComponent;
import com.sun.wbem.prodreg.SoftwareElement;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.query.NonJoinExp;
import javax.wbem.query.QueryExp;
import javax.wbem.query.SelectExp;
import javax.wbem.query.SelectList;
import javax.wbem.query.WQLParser;

/**
 * Instance provider for the Solaris_RegistryElementDependency association. Each supported
 * operation checks an RBAC right through prov_util before it touches the product registry: reads
 * need REGISTRY_READ_RIGHT and deletes need REGISTRY_DELETE_RIGHT.
 */
public class Solaris_RegistryElementDependency implements InstanceProvider, Authorizable {

    private CIMOMHandle cimomhandle = null;
    private LogUtil util = null;
    private ProviderUtility prov_util = null;
    private String PROVIDER_NAME = "Solaris_RegistryElementDependency";
	public static final String REGISTRY_MODIFY_RIGHT = "solaris.admin.prodreg.modify";
	public static final String REGISTRY_DELETE_RIGHT = "solaris.admin.prodreg.delete";
	public static final String REGISTRY_READ_RIGHT = "solaris.admin.prodreg.read";

    /**
     * Initializes the provider with the CIMOM handle
     */
    public void initialize(CIMOMHandle cimom) throws CIMException {

        String[] message = {"Initializing " + PROVIDER_NAME};

        // set member values.
        try {
			this.cimomhandle = cimom;
			util = LogUtil.getInstance(cimom);	//get the log util instance
			prov_util = new ProviderUtility(cimomhandle, PROVIDER_NAME);
        } catch (CIMException cimE) {
            util.writeLog(PROVIDER_NAME, "LM_6033", "LM_6034", message,
                          "Error", false, 0, 0);
	    	throw new CIMException("CIM_ERR_FAILED", "Cannot Initialize " + PROVIDER_NAME +
                                    " with " + cimE.toString());
        }
    }

	public void cleanup() throws CIMException {}

    /**
     * get Instance
     * <BR>Get specified instances associate using Antecedent key
     *
     */
    public CIMInstance getInstance(CIMObjectPath path, boolean localOnly, boolean includeQualifiers,
                                   boolean includeClassOrigin, String[] propertyList, CIMClass cimClass)
        throws CIMException
        {
        String[] message = {"getting properties for " + PROVIDER_NAME};
			CIMObjectPath ant = null;
			CIMObjectPath dep = null;
        CIMProperty prop = null;
			Object value = null;

			// The rights check sits outside the try, so its exception reaches the caller unchanged
			// rather than as CIM_ERR_FAILED.
			prov_util.checkRights(REGISTRY_READ_RIGHT, path);

	        //Retieve key property values
	        try {
				// The registry is not consulted here. The instance is built only from the
				// Antecedent and Dependent keys in the path, matched case-insensitively, and a key
				// that is absent leaves its variable null.
				Enumeration e = path.getKeys().elements();
				while (e.hasMoreElements()) {
	                prop = (CIMProperty) e.nextElement();
					if (prop.getName().equalsIgnoreCase("Antecedent")){
						ant = (CIMObjectPath) (prop.getValue().getValue());
					}
					if (prop.getName().equalsIgnoreCase("Dependent")){
						dep = (CIMObjectPath) (prop.getValue().getValue());
					}
				}

				//Create an instance of the class
	            CIMInstance element = cimClass.newInstance();
	            element.setProperty("Antecedent", new CIMValue(ant));
				element.setProperty("Dependent", new CIMValue(dep));

				//Return only the local elements if localOnly is set
				if (localOnly) element = element.localElements();

				//Return the instance containing the proerties specified in propertyList
	            return element.filterProperties(propertyList, includeQualifiers, includeClassOrigin);
	        } catch (Exception e) {
	            util.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024", message,
	                          "Error", false, 0, 0);
	            throw new CIMException("CIM_ERR_FAILED",
	                                   "get Instances Failed for " + PROVIDER_NAME +
	                                   " with " + e.toString());
	        }
    }


    /**
     * <BR>enumerate all the instances of a given assoc.
     * provider implemented here is Solaris_RegistryElementDependency.
     *
     */
    public CIMInstance[] enumerateInstances(CIMObjectPath path,
                                            boolean localOnly,
                                            boolean includeQualifiers,
                                            boolean includeClassOrigin,
                                            String[] propertyList,
                                            CIMClass cimClass)
    throws CIMException {

        String[] message = {"enumerating properties for " + PROVIDER_NAME};

		prov_util.checkRights(REGISTRY_READ_RIGHT, path);

		//Create a vector to hold the CIMInstances of the objects matching the filter criteria
		Vector elementVector = new Vector();

        try {
			ProdRegAPI prapi = new ProdRegAPI(null);
			// list all components from the registry
			RegistryComponent [] regCompArray = prapi.getAll();
			// One instance is produced per dependent of each SoftwareElement. Other component
			// types, null and empty arrays are skipped.
			for (int i = 0; i < regCompArray.length; i++) {
				RegistryComponent antecedent = regCompArray[i];
				String ante_uname = null;
				String dep_uname = null;

				//Create an instance of solaris_dependency
            	CIMInstance depInst = cimClass.newInstance();

				//Get the registered objectNames for Solaris_SoftwareElement
				//i.e. with the required namespace, key property hashtable etc.
		    	CIMObjectPath ante = new CIMObjectPath("Solaris_SoftwareElement");
	        	CIMObjectPath dep = new CIMObjectPath("Solaris_SoftwareElement");
				// Fresh keyless paths are built on every pass, so keys from one antecedent never
				// carry into the next.
				CIMObjectPath antecedent_path = new CIMObjectPath(ante.getObjectName(), ante.getNameSpace());
				CIMObjectPath dependent_path = new CIMObjectPath(dep.getObjectName(), dep.getNameSpace());

				//Antecedent should only be SoftwareElement for now
				if (!(antecedent instanceof SoftwareElement))
					continue;

				ante_uname = antecedent.getUniqueName();
				antecedent_path.addKey("Name", new CIMValue(ante_uname));
            	depInst.setProperty("Antecedent", new CIMValue(antecedent_path));

				RegistryComponent [] depArray = prapi.getDependentComponents(antecedent);
				//if no dependents, its the wrong antecedent - check next
				if (depArray == null) continue;
				for (int k = 0; k < depArray.length; k++) {
					dep_uname = (depArray[k]).getUniqueName();
					CIMObjectPath link_path = new CIMObjectPath(dep.getObjectName(), dep.getNameSpace());
					link_path.addKey("Name", new CIMValue(dep_uname));
					CIMInstance linkInst = cimClass.newInstance();
					linkInst.setProperty("Antecedent", new CIMValue(antecedent_path));
					linkInst.setProperty("Dependent", new CIMValue(link_path));
					if (localOnly) linkInst = linkInst.localElements();
					elementVector.addElement(linkInst.filterProperties(propertyList, includeQualifiers,
                                                  includeClassOrigin));
				}
			} // end of for loop

	        // An empty registry, or one with no qualifying SoftwareElement, gives a zero-length
	        // array rather than null.
	        CIMInstance[] elementArray = new CIMInstance[elementVector.size()];
			elementVector.toArray(elementArray);
	        return elementArray;
        } catch (Exception e) {
            util.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024", message,
                          "FAILURE", false, 0, 2);
	   		throw new CIMException("CIM_ERR_FAILED", "enumInstance of " + PROVIDER_NAME +
                                   " Failed " + "with error " + e.toString());
        }
    }

	/**
	 * Uses the same skip rules as enumerateInstances, so both calls return the same set of
	 * associations. This one returns paths keyed by Antecedent and Dependent instead of instances.
	 */
	public CIMObjectPath [] enumerateInstanceNames(CIMObjectPath objPath, CIMClass cc)
	        throws CIMException
	    {
        String[] message = {"enumerating properties for " + PROVIDER_NAME};

		prov_util.checkRights(REGISTRY_READ_RIGHT, objPath);

		//Create a vector to hold the CIMInstances of the objects matching the filter criteria
		Vector elementVector = new Vector();
        try {
			ProdRegAPI prapi = new ProdRegAPI(null);
			// list all components from the registry
			RegistryComponent [] regCompArray = prapi.getAll();
			for (int i = 0; i < regCompArray.length; i++) {
				RegistryComponent antecedent = regCompArray[i];
				String ante_uname = null;
				String dep_uname = null;

				//Get the registered objectNames for Solaris_SoftwareElement
				//i.e. with the required namespace, key property hashtable etc.
		    	CIMObjectPath act_path = new CIMObjectPath(objPath.getObjectName(), objPath.getNameSpace());
		    	CIMObjectPath ante = new CIMObjectPath("Solaris_SoftwareElement");
	        	CIMObjectPath dep = new CIMObjectPath("Solaris_SoftwareElement");
				CIMObjectPath antecedent_path = new CIMObjectPath(ante.getObjectName(), ante.getNameSpace());
				CIMObjectPath dependent_path = new CIMObjectPath(dep.getObjectName(), dep.getNameSpace());

				//Antecedent should only be SoftwareElement for now
				if (!(antecedent instanceof SoftwareElement))
					continue;

				ante_uname = antecedent.getUniqueName();
				antecedent_path.addKey("Name", new CIMValue(ante_uname));
            	act_path.addKey("Antecedent", new CIMValue(antecedent_path));

				RegistryComponent [] depArray = prapi.getDependentComponents(antecedent);
				//if no dependents, its the wrong antecedent - check next
				if (depArray == null) continue;
				for (int k = 0; k < depArray.length; k++) {
					dep_uname = (depArray[k]).getUniqueName();
					CIMObjectPath link_path = new CIMObjectPath(objPath.getObjectName(), objPath.getNameSpace());
					CIMObjectPath dep_link = new CIMObjectPath(dep.getObjectName(), dep.getNameSpace());
					dep_link.addKey("Name", new CIMValue(dep_uname));
					link_path.addKey("Antecedent", new CIMValue(antecedent_path));
					link_path.addKey("Dependent", new CIMValue(dep_link));
					elementVector.addElement(link_path);
				}
			} // end of for loop

	        CIMObjectPath[] cimObjectPathArray = new CIMObjectPath[elementVector.size()];
			elementVector.toArray(cimObjectPathArray);
	        return cimObjectPathArray;
        } catch (Exception e) {
            util.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024", message,
                          "FAILURE", false, 0, 2);
	   		throw new CIMException("CIM_ERR_FAILED", "enumInstance of " + PROVIDER_NAME +
                                   " Failed " + "with error " + e.toString());
        }
	}

	/**
     * <BR>Not supported
     */
	public void setInstance(CIMObjectPath op, CIMInstance ci)
	throws CIMException
	{
		// Associations cannot be modified through this provider.
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

	/**
     * <BR>Not supported
     */
	public CIMObjectPath createInstance(CIMObjectPath op, CIMInstance ci)
	throws CIMException
	{
		// Associations cannot be created through this provider.
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

    /**
     * This method is called by the CIMOM when the server is handling an
     * DeleteInstance request.   There is 2 part to this test: break the 2 associations
	 * by removing 'Required' list between the 2 objects.
     */
    public void deleteInstance(CIMObjectPath path)
    throws CIMException
    {
        String[] message = { "Deleting association for " + PROVIDER_NAME };
		RegistryComponent [] depArray = null;
        RegistryComponent antecedent = null;
        CIMInstance depInst = null;
        CIMProperty[] allProps = null;
        CIMProperty prop = null;
		int rc = 1;
        String dep_id = null;
        String ante_id = null;
        CIMObjectPath dep_path = null;

		prov_util.checkRights(REGISTRY_DELETE_RIGHT, path);

        try {
			ProdRegAPI prapi = new ProdRegAPI(null);
			RegistryComponent [] regCompArray = prapi.getAll();
			Enumeration e = path.getKeys().elements();

			while (e.hasMoreElements()) {
	            prop = (CIMProperty) e.nextElement();
				// The Dependent (or DependentElement) key supplies dep_id from its Name (or
				// IdentifyingNumber), and the Antecedent key's Name narrows removal to that link.
				// If dep_id is missing it stays null, equalsIgnoreCase(null) is false, and no
				// required link is removed.
				if (prop.getName().equalsIgnoreCase("Antecedent")){
					Enumeration a = ((CIMObjectPath) (prop.getValue().getValue())).getKeys().elements();
					while (a.hasMoreElements()) {
						CIMProperty key = (CIMProperty) a.nextElement();
						if (key.getName().equalsIgnoreCase("Name"))
							ante_id = (String) (key.getValue().getValue());
					}
				}
				if (prop.getName().equalsIgnoreCase("DependentElement") || prop.getName().equalsIgnoreCase("Dependent")){
					dep_path = (CIMObjectPath) (prop.getValue().getValue());
					Enumeration f = dep_path.getKeys().elements();
					while (f.hasMoreElements()) {
		                prop = (CIMProperty) f.nextElement();
						if (prop.getName().equalsIgnoreCase("IdentifyingNumber") || prop.getName().equalsIgnoreCase("Name")){
							dep_id = (String) (prop.getValue().getValue());
						}
					} // end for loop

				}
			} // end for loop

			// Only the SoftwareElement the Dependent key names is re-registered below.
			for (int i = 0; i < regCompArray.length; i++) {
				antecedent = regCompArray[i];
				String uname = null;

				//Antecedent should only be SoftwareElement for now
				if (!(antecedent instanceof SoftwareElement))
					continue;

				uname = antecedent.getUniqueName();
				depArray = prapi.getRequiredComponents(antecedent);
				//if no dependents, its the wrong antecedent - check next
				if (depArray == null) continue;
				for (int k = 0; k < depArray.length; k++) {
					RegistryComponent depComp = depArray[k];
					if (uname.equalsIgnoreCase(dep_id) && (ante_id == null || depComp.getUniqueName().equalsIgnoreCase(ante_id))) {
						if (depComp instanceof SoftwareElement) {
							if(prapi.removeRequiredComponent(antecedent, depComp)==rc) {
								// re-register the antecedent object
							} else {
								throw new CIMException("CIM_ERR_FAILED", "Remove Failed for " + PROVIDER_NAME);
							}
						}
					}
				}

				// Only the matching element is registered again. Any result other than 1 aborts
				// the loop, so components later in regCompArray are not visited.
				if (uname.equalsIgnoreCase(dep_id) && prapi.register(antecedent) != 1)
					// modification of dependencies failed
					throw new CIMException("CIM_ERR_FAILED", "re-registration  for " + PROVIDER_NAME);
			}

       	} catch (Exception e) {
            // The catch also receives the CIMExceptions thrown above, so callers always see a
            // "Delete Failed" message that wraps the inner one.
            util.writeLog(PROVIDER_NAME, "LM_6047", "LM_6048", message,
                          "Error", false, 0, 0);
			// if we can't establish whether or not it's been deleted, then tell the user it has not.
           	throw new CIMException( "CIM_ERR_FAILED", "Delete Failed for " + PROVIDER_NAME + " with " + e.toString());
        }
    }

    /**
     * <BR>Issue a query on the assoc provider implemented here is
     * Solaris_RegistryElementDependency.
     *
     */
	public CIMInstance[] execQuery(CIMObjectPath cop, String query, String queryLang,
                                 CIMClass cc)
	throws CIMException {
        String[] message = {"Query Error for " + PROVIDER_NAME};
        // getBytes uses the platform default charset to feed the WQL parser.
        ByteArrayInputStream in = new ByteArrayInputStream(query.getBytes());
        WQLParser parser = new WQLParser(in);
        SelectExp sexp;
        QueryExp condition;
        Vector filteredVector = new Vector();

        try {
            /* Parse the query */
            sexp = parser.querySpecification();

            /* Get the fields that make up the requested list & target class */
            SelectList selectList = sexp.getSelectList();
            NonJoinExp nonJoinExp = (NonJoinExp)sexp.getFromClause();
            condition = sexp.getWhereClause();

            /* Expand the list of dependency instances
				for the dependencies of registered products */
            CIMInstance[] allInst = enumerateInstances(cop, true, false, false, null, cc);

            /* Filter list of dependency CIMInstances */
			for (int j=0; j < allInst.length; j++) {
                // A query with no WHERE clause keeps every instance, and each one is then narrowed
                // to the selected properties.
                if (condition == null || condition.apply( allInst[j]))
                    filteredVector.addElement(selectList.apply(allInst[j]));
            }

         } catch (Exception e) {
            util.writeLog(PROVIDER_NAME, "LM_6053", "LM_6054", message,
                          "Error", false, 0, 0);
            throw new CIMException("CIM_ERR_FAILED", "Query Failed for " +
                                   PROVIDER_NAME + " with " + e.toString());
        }
        // The result is built outside the try, and a query matching nothing returns a zero-length
        // array.
        CIMInstance[] ia = new CIMInstance[filteredVector.size()];
        filteredVector.toArray(ia);
        return ia;
    }

}
