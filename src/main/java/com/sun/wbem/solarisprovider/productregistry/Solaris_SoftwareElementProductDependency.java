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
 * instance provider class for Solaris_SoftwareElementProductDependency
 */

public class Solaris_SoftwareElementProductDependency implements  InstanceProvider, Authorizable	{

    /**
     * cimomhandle, util and prov_util stay null until initialize runs; every request method uses
     * prov_util to check rights, so initialize must come first.
     */
    private CIMOMHandle cimomhandle;
    private RegistryLog util;
    private ProviderUtility prov_util;      // utility functions
    private String PROVIDER_NAME = "Solaris_SoftwareElementProductDependency";

    //setup for Authorizable
    public static final String REGISTRY_MODIFY_RIGHT =
            "solaris.admin.prodreg.modify";
    public static final String REGISTRY_DELETE_RIGHT =
            "solaris.admin.prodreg.delete";
    public static final String REGISTRY_READ_RIGHT =
            "solaris.admin.prodreg.read";

	public 	Solaris_SoftwareElementProductDependency()	{
        cimomhandle				= null;
		util = null;
        prov_util = null;
		}
	/**
	 * Shutdown the provider
	 *
	 *
	 */
	public void cleanup() throws CIMException
		{
	}
	/**
	 * creates an instance
	 *@param cop - the objectpath
	 *@param ci - the CIM instance
	 *
	 */
	public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)throws CIMException {
	   // Associations are derived from the product registry and cannot be created through this
	   // provider.
	   CIMException ce = new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	   throw ce;
	}

	/**
	 * deletes an instance
	 *@param cop - the objectpath
	 *
	 */
	public void deleteInstance(CIMObjectPath cop) throws CIMException
	{
		java.lang.String [] args = {"Deleting association for " + PROVIDER_NAME};
		String product_name = null;
		ProdRegAPI registryHandle = null;
		String identyifingNumber = null;
		String dependentName = null;
		int result = 1;

		//Check Authorization rights
		prov_util.checkRights(REGISTRY_DELETE_RIGHT, cop);

		try {
			// A new registry handle is opened on every call; nothing is cached between requests.
			registryHandle = new ProdRegAPI(null);
			RegistryComponent [] rc = registryHandle.getAll();
			// get registry handle, scan and find the required software component, retrive
			// it children and remove it.
			Enumeration keylist = cop.getKeys().elements();
			// The IdentifyingNumber inside the RequiredProduct reference selects the product, the
			// Name inside DependentElement the element. If several keys match, the last one wins;
			// if no number is present it stays null, equalsIgnoreCase(null) returns false and
			// nothing is removed.
			while (keylist.hasMoreElements()) {
				CIMProperty keys = (CIMProperty) keylist.nextElement();
				if (keys.getName().equalsIgnoreCase("DependentElement")) {
					Vector elemKeys = ((CIMObjectPath)keys.getValue().getValue()).getKeys();
					for (Enumeration y=elemKeys.elements(); y.hasMoreElements();) {
						CIMProperty eprop = (CIMProperty) y.nextElement();
						if (eprop.getName().equalsIgnoreCase("Name")) {
							dependentName = (String)eprop.getValue().getValue();
						}
					}
				}
				if (keys.getName().equalsIgnoreCase("RequiredProduct")) {
					Vector prodKeys = ((CIMObjectPath)keys.getValue().getValue()).getKeys();
					for (Enumeration y=prodKeys.elements(); y.hasMoreElements();) {
						CIMProperty pprop = (CIMProperty) y.nextElement();
						if (pprop.getName().equalsIgnoreCase("IdentifyingNumber")) {
							identyifingNumber = (String)pprop.getValue().getValue();
						}
					}
				}
			}

			for (int i =0; i < rc.length; i++) {
				RegistryComponent tempObj = rc[i];
				// Only product entries are matched, comparing their ID with the requested number
				// regardless of case.
				if (tempObj instanceof SoftwareProduct) {

					String compName = tempObj.getID();

						RegistryComponent [] rc1 = registryHandle.getDependentComponents(tempObj);
						if (rc1 != null) {
							for (int j =0; j < rc1.length; j++) {
								RegistryComponent innerObj = rc1[j];
								if (innerObj instanceof SoftwareElement) {
									//check the product id and the element name with the requested ones
									if (compName.equalsIgnoreCase(identyifingNumber) && (dependentName == null
										|| dependentName.equalsIgnoreCase(innerObj.getUniqueName()))) {
									// The registry reports success as 1; any other result aborts
									// the delete.
									result = registryHandle.removeDependentComponent(tempObj, rc1[j]);
										if (result != 1) {
											CIMException ce = new CIMException(
												CIMException.CIM_ERR_FAILED , "Remove Failed for " + PROVIDER_NAME);
											throw ce;
										}
									}
								}
							}
							//Since there are dependent components modify
							//the pkg and persist these changes
							result = registryHandle.register(tempObj);
							// Re-registering the product persists the change to its children; a
							// result other than 1 is treated as failure.
							if (result != 1) {
								CIMException ce = new CIMException(
									CIMException.CIM_ERR_FAILED , "re-registration  for " + PROVIDER_NAME);
								throw ce;
							}
						}
				}
			}
		} catch (Exception e)
			{
				// This also catches the CIMExceptions thrown above, so callers always receive
				// CIM_ERR_FAILED with the "Delete Failed" text.
				util.writeLog(PROVIDER_NAME, "LM_6047","LM_6048", args, "Error", false, 0, 0);
				CIMException ce = new CIMException(CIMException.CIM_ERR_FAILED,
				   "Delete Failed for " + PROVIDER_NAME + " with " + e);
				throw ce;
		}
	}

	/**
	 * enumerate the associations
	 *@param cop - the objectpath
	 *@param deep
	 *@param ofClass - the CIM class to enumerate
	 *
	 */
	public java.util.Vector  enumInstances(CIMObjectPath cop, boolean deep, CIMClass ofClass)
        throws CIMException
	{
		java.lang.String [] args = {"enumerating properties for " + PROVIDER_NAME};
		java.util.Vector iVector = null;

		//Check Authorization rights
		prov_util.checkRights(REGISTRY_READ_RIGHT, cop);

		try {
			iVector = new java.util.Vector();
			ProdRegAPI registryHandle = new ProdRegAPI(null);

			RegistryComponent [] rc = registryHandle.getAll();
			for (int i =0; i < rc.length; i++) {

				//retrieve the internal name
				RegistryComponent tempObj = rc[i];

				// A fresh association path and fresh references are built for each registry entry,
				// so keys from one product never carry into the next.
				CIMObjectPath rfci = new CIMObjectPath(cop.getObjectName(), cop.getNameSpace());
				CIMObjectPath SEcop = new CIMObjectPath("Solaris_SoftwareElement");
				CIMObjectPath PRcop = new CIMObjectPath("Solaris_Product");
				CIMObjectPath obj1 = new CIMObjectPath(SEcop.getObjectName(), SEcop.getNameSpace());
				CIMObjectPath obj2 = new CIMObjectPath(PRcop.getObjectName(), PRcop.getNameSpace());

				if (tempObj instanceof SoftwareProduct) {

					String products_name = tempObj.getID();

					String elementName = tempObj.getUniqueName();
					//put product attributes for obj2 - RequiredProduct
					obj2.addKey("Name", new CIMValue(elementName));
					obj2.addKey("IdentifyingNumber", new CIMValue(tempObj.getID()));
					rfci.addKey("RequiredProduct", new CIMValue(obj2));
					// get the nested component
					RegistryComponent [] rc1 = registryHandle.getDependentComponents(tempObj);
					// Each SoftwareElement that depends on the product yields its own association;
					// a product without one yields none.
					if (rc1 != null) {
						for (int j =0; j < rc1.length; j++) {
							RegistryComponent innerObj = rc1[j];
							if (innerObj instanceof SoftwareElement) {
								String trueName = innerObj.getUniqueName();
								// put element attributes for obj1 - DependentElement
								obj1 = new CIMObjectPath(SEcop.getObjectName(), SEcop.getNameSpace());
								obj1.addKey("Name", new CIMValue(trueName));
								CIMObjectPath link = new CIMObjectPath(cop.getObjectName(), cop.getNameSpace());
								link.addKey("RequiredProduct", new CIMValue(obj2));
								link.addKey("DependentElement", new CIMValue(obj1));
								iVector.addElement(link);
							}
						}
					}
				}
			}

		} catch (Exception e)
			{
           		util.writeLog(PROVIDER_NAME, "LM_6023","LM_6024", args, "FAILURE", false,
				   0, 2);
		   	CIMException ce = new CIMException(	CIMException.CIM_ERR_FAILED,
					"enumerating properties for " + PROVIDER_NAME + " Failed " +
					e);
			throw ce;
		}
		return iVector;
	}


	/**
	 * enumerate the associations as instances
	 *@param cop - the objectpath
	 *@param localOnly
	 *@param ofClass - the CIM class to enumerate
	 *@param keysOnly
	 *
	 */
	public java.util.Vector  enumInstances(CIMObjectPath cop, boolean localOnly,
				 CIMClass ofClass, boolean keysOnly) throws CIMException
	{
		java.lang.String [] args = {"enumerating properties for " + PROVIDER_NAME};
		java.util.Vector iVector = null;

		//Check Authorization rights
		prov_util.checkRights(REGISTRY_READ_RIGHT, cop);

		try {
			iVector = new java.util.Vector();
			ProdRegAPI registryHandle = new ProdRegAPI(null);

			RegistryComponent [] rc = registryHandle.getAll();
			for (int i =0; i < rc.length; i++) {

				//retrieve the internal name
				RegistryComponent tempObj = rc[i];
				// A new instance is created for every registry entry, including those that are not
				// products; only product entries are added to the result.
				CIMInstance nestedInst = ofClass.newInstance();
				CIMObjectPath SEcop = new CIMObjectPath("Solaris_SoftwareElement");
				CIMObjectPath PRcop = new CIMObjectPath("Solaris_Product");
				CIMObjectPath obj1 = new CIMObjectPath(SEcop.getObjectName(), SEcop.getNameSpace());
				CIMObjectPath obj2 = new CIMObjectPath(PRcop.getObjectName(), PRcop.getNameSpace());

				if (tempObj instanceof SoftwareProduct) {

					String products_name = tempObj.getID();

					String elementName = tempObj.getUniqueName();
					//put product attributes for obj2 - RequiredProduct
					obj2.addKey("Name", new CIMValue(elementName));
					obj2.addKey("IdentifyingNumber", new CIMValue(tempObj.getID()));
					nestedInst.setProperty("RequiredProduct", new CIMValue(obj2));
					// get the nested component
					RegistryComponent [] rc1 = registryHandle.getDependentComponents(tempObj);
					if (rc1 != null) {
						for (int j =0; j < rc1.length; j++) {
							RegistryComponent innerObj = rc1[j];
							if (innerObj instanceof SoftwareElement) {
								String trueName = innerObj.getUniqueName();
								// put element attributes for obj1 - DependentElement
								obj1 = new CIMObjectPath(SEcop.getObjectName(), SEcop.getNameSpace());
								obj1.addKey("Name", new CIMValue(trueName));
								CIMInstance link = ofClass.newInstance();
								link.setProperty("RequiredProduct", new CIMValue(obj2));
								link.setProperty("DependentElement", new CIMValue(obj1));
								iVector.addElement(link);
							}
						}
					}
				}
			}

		} catch (Exception e)
			{
           		util.writeLog(PROVIDER_NAME, "LM_6023","LM_6024", args, "FAILURE", false,
				   0, 2);
		   	CIMException ce = new CIMException(	CIMException.CIM_ERR_FAILED,
					"enumerating properties for " + PROVIDER_NAME + " Failed " +
					e.toString());
			throw ce;
		}
		return iVector;
	}

	/**
	 * execute the query
	 *@param cop - the objectpath
	 *@param query - the query
	 *@param qltype - ignored
	 *@param ofClass - the class
	 *
	 */
	public Vector execQuery(CIMObjectPath cop, String query, int qltype, CIMClass ofClass)
        throws CIMException
	{
		java.lang.String [] args = {"Query Error for " + PROVIDER_NAME};
		// The query text is turned into bytes with the platform default charset before the WQL
		// parser reads it.
		ByteArrayInputStream bs = new ByteArrayInputStream(query.getBytes());
		//New parser object
		WQLParser parse = new WQLParser(bs);
		Vector v = new Vector();
		try {
			// Obtains the top level query expression
			// of which all other expression
			// become a subset of
			SelectExp select = parse.querySpecification();
			SelectList list_obj = select.getSelectList();
			NonJoinExp classes =  (NonJoinExp) select.getFromClause();
			QueryExp where_clause = select.getWhereClause();
			Vector new_vector = new Vector();
			// Queries are answered by enumerating every association with keysOnly set and
			// filtering in memory, so the read right is checked there; qltype is not examined.
			Vector big_vector = this.enumInstances(cop, false, ofClass,true);

			for (int i = 0; i < big_vector.size(); i++) {
				// With no WHERE clause every enumerated instance is projected through the select
				// list; otherwise only those the clause accepts.
				if (where_clause == null ) {
					CIMInstance inst = (CIMInstance)big_vector.elementAt(i);
					new_vector.addElement(list_obj.apply(inst));
				} else {
					boolean result =
						where_clause.apply((CIMInstance)big_vector.elementAt(i));
					if (result) {
						CIMInstance inst = (CIMInstance)big_vector.elementAt(i);
						new_vector.addElement(list_obj.apply(inst));
					}
				}
			}
			return new_vector;

		} catch (Exception e)
			{
			util.writeLog(PROVIDER_NAME, "LM_6053","LM_6054", args, "Error", false,
				   0, 0);
			CIMException ce = new CIMException(
				CIMException.CIM_ERR_FAILED , "Query Failed for " + PROVIDER_NAME +
				" with " + e.toString());
			throw ce;
		}
	}


	/**
	 * gets instance
	 *@param cop - the objectpath
 	 * @param cc - the class
	 * @param cobb
	 * @returns an instance built from the keys of the objectpath.
	 */

	public CIMInstance  getInstance (CIMObjectPath cop, CIMClass cc, boolean cobb)
        throws CIMException
	{
		java.lang.String [] args = {"getting properties for " + PROVIDER_NAME};
		CIMInstance myInstance = null;

		//Check Authorization rights
		prov_util.checkRights(REGISTRY_READ_RIGHT, cop);

		CIMObjectPath cp = null;
		CIMObjectPath cr = null;
		try {
			Enumeration keylist = cop.getKeys().elements();
          	while (keylist.hasMoreElements())
				{
				CIMProperty keys  = (CIMProperty) keylist.nextElement();
				// The registry is not consulted: the instance echoes the two references from the
				// path, and a key that is absent leaves its reference null.
				if (keys.getName().equalsIgnoreCase("DependentElement")) {
					cp = (CIMObjectPath)keys.getValue().getValue();
				}
				if (keys.getName().equalsIgnoreCase("RequiredProduct")) {
					cr = (CIMObjectPath)keys.getValue().getValue();
				}
			}

			CIMInstance instance = cc.newInstance();

			instance.setProperty("DependentElement", new CIMValue(cp));
			instance.setProperty("RequiredProduct", new CIMValue(cr));
			return instance;

		} catch (Exception e)
			{

			util.writeLog(PROVIDER_NAME, "LM_6023","LM_6024", args, "Error", false,
				   0, 0);
			CIMException ce = new CIMException(	CIMException.CIM_ERR_FAILED,
				"getting properties Failed for " + PROVIDER_NAME + " with " +
				e.toString());
			throw ce;
		}
	}


	/**
	 * initialize provider
	 * @param cimom
	 */
	public void initialize(CIMOMHandle cimom) throws CIMException
		{
		java.lang.String [] args = {"Initializing " + PROVIDER_NAME};
		try
			{
			this.cimomhandle	= cimom;
			// The logger is obtained before ProviderUtility is built, so a failure while building
			// it can still be logged in the catch block.
			util = RegistryLog.getInstance(cimomhandle);
			prov_util = new ProviderUtility(cimomhandle, PROVIDER_NAME);
			}

		catch ( CIMException e )
			{

			util.writeLog(PROVIDER_NAME, "LM_6033","LM_6034", args, "Error", false,
				   0, 0);
			CIMException ce = new CIMException(	CIMException.CIM_ERR_FAILED,
				   "Cannot Initialize " + PROVIDER_NAME + " with " +
				   e.toString());
			throw ce;
			}

		}
   /**

	* modify instance
	*
	*/

	public void setInstance(CIMObjectPath cim_class, CIMInstance cim_object) throws CIMException {
		// Both references are keys, so there is nothing in an existing association that could be
		// modified.
		CIMException ce = new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
		throw ce;
	}


}
