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
 * This is provider for the dependency association class between
 * software elements, implementing InstanceProvider.
 * Of the modifying operations only delete is implemented.
 *
 */
public class Solaris_SoftwareElementDependency
	implements InstanceProvider, Authorizable
{
    private CIMOMHandle cimomhandle = null;
    private RegistryLog util = null;
    private ProviderUtility prov_util = null;
    private String PROVIDER_NAME = "Solaris_SoftwareElementDependency";
    public static final String REGISTRY_MODIFY_RIGHT =
	"solaris.admin.prodreg.modify";
    public static final String REGISTRY_DELETE_RIGHT =
	"solaris.admin.prodreg.delete";
    public static final String REGISTRY_READ_RIGHT =
	"solaris.admin.prodreg.read";
    /**
     * Cleanup any resources about to be unloaded
     * @exception CIMException problem during cleanup
     */
    public void cleanup() throws CIMException {}
    /**
     * Creates an instance
     * @return Method not implemented and hence throws an exception
     * @exception CIMException CIM generated error
     */
    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance inst)
	throws CIMException
    {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }
    /**
     * deletes the instance.
     * @param cp the canonical object path
     * @exception CIMException CIM generated error
     */
    public void deleteInstance(CIMObjectPath cp)
	throws CIMException
    {
	String[] log_args = { "Deleting association for " + PROVIDER_NAME};
	Enumeration lcl =  null;
	SoftwareElement m =  null;
	String unq_name = null;
	String req_name = null;
	// removeRequiredComponent and register are both treated as successful only when they return 1.
	int success_code = 1;
	// The rights check sits outside the try, so a CIMException from it reaches the caller
	// unchanged instead of being rewrapped as CIM_ERR_FAILED.
	prov_util.checkRights(REGISTRY_DELETE_RIGHT, cp);
	try {
		ProdRegAPI m_api = new ProdRegAPI(null);
		RegistryComponent[] s = m_api.getAll();
		// find the identifying number or name of the dependent element, and the name of the
		// required one
		Enumeration objectkeys = cp.getKeys().elements();
		while (objectkeys.hasMoreElements()) {
		    CIMProperty cmp = (CIMProperty)objectkeys.nextElement();
		    if (((CIMElement)cmp).getName().equalsIgnoreCase("RequiredElement")) {
			Enumeration reqkeys = ((CIMObjectPath)cmp.getValue().getValue()).getKeys().elements();
			while (reqkeys.hasMoreElements()) {
			    CIMProperty tmp = (CIMProperty)reqkeys.nextElement();
			    if (((CIMElement)tmp).getName().equalsIgnoreCase("Name")) {
				req_name = (String)tmp.getValue().getValue();
			    }
			}
		    }
		    if (((CIMElement)cmp).getName().
			equalsIgnoreCase("DependentElement")) {
			CIMObjectPath objectpth = null;
			objectpth =(CIMObjectPath)cmp.getValue().getValue();
			Enumeration lclkeys = objectpth.getKeys().elements();
			while (lclkeys.hasMoreElements()) {
			    CIMProperty tmp =
				(CIMProperty)lclkeys.nextElement();
			    if (((CIMElement)tmp).getName().
				equalsIgnoreCase("IdentifyingNumber")
				|| ((CIMElement)tmp).getName().equalsIgnoreCase("Name")) {
				unq_name = (String)tmp.getValue().getValue();
			    }
			}
		    }
		}
		// Iterate through the components
		for (int i = 0; i < s.length; i++) {
		    RegistryComponent n = s[i];
		    if (!(n instanceof SoftwareElement)) continue;
		    String curname = n.getUniqueName();
		    RegistryComponent[] osc =
			m_api.
			getRequiredComponents(n);
		    if (osc != null) {
			for (int j = 0; j < osc.length; j++) {
			    // For the matching element, the SoftwareElement named by the RequiredElement key
			    // is removed, or every one it requires when that key has no Name.
			    if (curname.equalsIgnoreCase(unq_name)) {
				if ((osc[j] == null) ||
				    !(osc[j] instanceof SoftwareElement) || (req_name != null
				    && !req_name.equalsIgnoreCase(osc[j].getUniqueName()))) {
				    continue;
				}
				int rcode = m_api.
				    removeRequiredComponent(n,osc[j]);
				if (rcode != success_code) {
				    throw (new CIMException
					   (CIMException.CIM_ERR_FAILED, "Remove Failed for " + PROVIDER_NAME));
				}
			    }
			}
			// Only the matching software element is registered again.
			if (curname.equalsIgnoreCase(unq_name) && m_api.register(n) != success_code) {
			    throw (new CIMException
				   (CIMException.CIM_ERR_FAILED, "re-registration  for " +
				    PROVIDER_NAME));
			}
		    }
		}
	    } catch (Exception e) {
		util.writeLog(PROVIDER_NAME, "LM_6047",
			      "LM_6048", log_args,
			      "Error",false,0,0);
		throw (new CIMException
		      (CIMException.CIM_ERR_FAILED, "Delete Failed for " +
		      PROVIDER_NAME + " with " + e.toString()));
	    }
	}
    /**
     * enum all instances of Solaris_SoftwareElementDependency
     * @param cp the canonical object path
     * @param flag deep enumeration flag
     * @param cc the caller enumerated class
     * @return Vector list of matched CIMObjectPaths
     * @exception CIMException CIM generated error
     */
    public Vector enumInstances(CIMObjectPath cp, boolean flag,
				CIMClass cc)
	throws CIMException
    {
	String[] log_args = { "enumerating properties for " +
			      PROVIDER_NAME};
	prov_util.checkRights(REGISTRY_READ_RIGHT, cp);
	try {
	    Vector pList = new Vector();
	    // Create a RegistryAPI instance
	    ProdRegAPI m_api = new ProdRegAPI(null);
	    // Get the array of registryComponent
	    RegistryComponent[] s = m_api.getAll();
	    // Iterate through the components
	    for (int i = 0; i < s.length; i++) {
		RegistryComponent ncl = s[i];
		// Get the object path
		CIMObjectPath objpath = new CIMObjectPath(cp.getObjectName(),cp.getNameSpace());
		CIMObjectPath dep_path = new CIMObjectPath("Solaris_SoftwareElement");
		CIMObjectPath req_path = new CIMObjectPath("Solaris_SoftwareElement");
		CIMObjectPath dep_tmp =
		    new CIMObjectPath(dep_path.getObjectName(),
				      dep_path.getNameSpace());
		CIMObjectPath req_tmp =
		    new CIMObjectPath(req_path.getObjectName(),
				      req_path.getNameSpace());
		// Only registry components that are SoftwareElements produce an association.
		if (!(ncl instanceof SoftwareElement)) continue;
		String nam = ncl.getUniqueName();
		req_tmp.addKey("Name", new CIMValue(nam));
		objpath.addKey("RequiredElement", new CIMValue(req_tmp));
		RegistryComponent[] osc =
		    m_api.getDependentComponents(ncl);
		// A component with a null or empty dependent list produces no entry.
		if (osc != null) {
		    // One entry per dependent of this required element
		    for (int j = 0 ; j < osc.length; j++) {
			String chk = osc[j].getUniqueName();
			CIMObjectPath link = new CIMObjectPath(cp.getObjectName(),cp.getNameSpace());
			dep_tmp = new CIMObjectPath(dep_path.getObjectName(), dep_path.getNameSpace());
			dep_tmp.addKey("Name",new CIMValue(chk));
			link.addKey("RequiredElement", new CIMValue(req_tmp));
			link.addKey("DependentElement",new CIMValue(dep_tmp));
			pList.addElement(link);
		    }
		}
	    }
	    return pList;
	} catch (Exception e) {
	    util.writeLog(PROVIDER_NAME, "LM_6023",
			  "LM_6024", log_args,
			  "FAILURE",false,0,2);
	    throw (new CIMException
		   (CIMException.CIM_ERR_FAILED, "enumInstance of " +
		   PROVIDER_NAME + " Failed " + "with error " +
		   e.toString()));
	}
    }
    /**
     * enumInstances returning the instances of this association
     * @param cp the canonical object path
     * @param flag deep enumeration flag
     * @param cc the caller enumerated class
     * @param localOnly sets inherited property values to null.
     * @return Vector of matched CIMInstances
     * @exception CIMException CIM generated error
     */
    public Vector enumInstances(CIMObjectPath cp, boolean flag, CIMClass cc,
				boolean localOnly)
	throws CIMException
    {
	String[] log_args = { "enumerating properties for " +
			      PROVIDER_NAME};
	prov_util.checkRights(REGISTRY_READ_RIGHT, cp);
	try {
	    Vector pList = new Vector();
	    // Create a RegistryAPI instance
	    ProdRegAPI m_api = new ProdRegAPI(null);
	    // Get the array of registryComponent
	    RegistryComponent[] s = m_api.getAll();
	    // Iterate through the components
	    for (int i = 0; i < s.length; i++) {
		RegistryComponent ncl = s[i];
		// Get the object path
		CIMInstance inst = cc.newInstance();
		CIMObjectPath dep_path = new CIMObjectPath("Solaris_SoftwareElement");
		CIMObjectPath req_path = new CIMObjectPath("Solaris_SoftwareElement");
		CIMObjectPath dep_name =
		    new CIMObjectPath(dep_path.getObjectName(),
				      dep_path.getNameSpace());
		CIMObjectPath req_name =
		    new CIMObjectPath(req_path.getObjectName(),
				      req_path.getNameSpace());
		if (!(ncl instanceof SoftwareElement)) continue;
		String nam = ncl.getUniqueName();
		req_name.addKey("Name", new CIMValue(nam));
		inst.setProperty("RequiredElement", new CIMValue(req_name));
		RegistryComponent[] osc =
		    m_api.getDependentComponents(ncl);
		if (osc != null) {
		    // One instance per dependent of this required element
		    for (int j = 0 ; j < osc.length; j++) {
			String chk = osc[j].getUniqueName();
			CIMInstance link = cc.newInstance();
			dep_name = new CIMObjectPath(dep_path.getObjectName(), dep_path.getNameSpace());
			dep_name.addKey("Name",new CIMValue(chk));
			link.setProperty("RequiredElement", new CIMValue(req_name));
			link.setProperty("DependentElement",new CIMValue(dep_name));
			pList.addElement(link);
		    }
		}
	    }
	    return pList;
	} catch (Exception e) {
	    util.writeLog(PROVIDER_NAME, "LM_6023",
			  "LM_6024", log_args,
			  "FAILURE",false,0,2);
	    throw (new CIMException
		   (CIMException.CIM_ERR_FAILED, "enumInstance of " +
		   PROVIDER_NAME + " Failed " + "with error " +
		   e.toString()));
	}
    }
    /**
     * Execute a WQL query against the instances of this provider
     * @param cop CIMObjectPath
     * @param query the query string
     * @param query_lang the query language used
     * @param cl the caller's requested class
     * @return Vector of Solaris_SoftwareElementDependency CIMInstance
     * @exception CIMException CIM generated error
     */
    public Vector execQuery(CIMObjectPath cop, String query,
			    int query_lang, CIMClass cl)
	throws CIMException
    {
	String[] log_args = { "Query Error for " + PROVIDER_NAME};
	// getBytes uses the platform default charset to feed the parser.
	ByteArrayInputStream bs = new ByteArrayInputStream(query.getBytes());
	WQLParser qp = new WQLParser(bs);
	Vector result = new Vector();
	try {
	    SelectExp qe = qp.querySpecification();
	    SelectList qe1 = qe.getSelectList();
	    NonJoinExp qe2 = (NonJoinExp)qe.getFromClause();
	    QueryExp qe3 = qe.getWhereClause();
	    Vector list = new Vector();
	    // Rights are checked inside enumInstances. A denial is caught below and rethrown as
	    // CIM_ERR_FAILED.
	    list = enumInstances(cop, false, cl, true);
	    for (int i = 0; i < list.size(); i++) {
		// A query with no WHERE clause keeps every instance.
		if (qe3 == null ||
		    qe3.apply((CIMInstance)list.elementAt(i))) {
		    // The select list projects each kept instance down to the requested properties.
		    CIMInstance tst =
			qe1.apply((CIMInstance)list.elementAt(i));
		    result.addElement(tst);
		}
	    }
	} catch (Exception e) {
	    util.writeLog(PROVIDER_NAME, "LM_6053",
			  "LM_6054", log_args,
			  "Error",false,0,0);
	    throw (new CIMException
		   (CIMException.CIM_ERR_FAILED, "Query Failed for " +
		   PROVIDER_NAME + " with " + e.toString()));
	}
	return result;
    }
    /**
     * method for getting instances of this provider <P>
     * @param cp the canonical object path
     * @param co the desired class
     * @param deep not used
     * @return CIMInstance built from the keys of the object path
     * @exception CIMException CIM generated error
     */
    public CIMInstance getInstance(CIMObjectPath cp, CIMClass co,
				   boolean deep)
	throws CIMException
    {
	String[] log_args = { "getting properties for " + PROVIDER_NAME};
	CIMObjectPath req = null;
	CIMObjectPath dep = null;
	Object obj_stream_cntxt = null;
	prov_util.checkRights(REGISTRY_READ_RIGHT, cp);
	try {
	    // Key names are matched case-insensitively, as in deleteInstance.
	    Enumeration objectkeys = cp.getKeys().elements();
	    while (objectkeys.hasMoreElements()) {
		CIMProperty cmp = (CIMProperty)objectkeys.nextElement();
		if (((CIMElement)cmp).getName().
		    equalsIgnoreCase("RequiredElement")) {
		    req = (CIMObjectPath)cmp.getValue().getValue();
		}
		if (((CIMElement)cmp).getName().
		    equalsIgnoreCase("DependentElement")) {
		    dep = (CIMObjectPath)cmp.getValue().getValue();
		}
	    }
	    // The instance is built only from the path keys. The registry is not consulted, so a path
	    // naming a nonexistent dependency still yields an instance. A missing key leaves its
	    // property holding a null reference.
	    CIMInstance m_inst = co.newInstance();
	    // Set the instance properties
	    m_inst.setProperty("RequiredElement",
			       new CIMValue(req));
	    m_inst.setProperty("DependentElement",
			       new CIMValue(dep));
	    return m_inst;
	} catch (Exception e) {
	    util.writeLog(PROVIDER_NAME, "LM_6023",
			  "LM_6024", log_args, "Error",false,0,0);
	    throw (new CIMException
		   (CIMException.CIM_ERR_FAILED,
		    "get Instances Failed for " + PROVIDER_NAME + " with " +
		    e.toString()));
	}
    }
    /**
     * initialize
     * @param hdl CIMOMHandle
     * @exception CIMException CIM generated error
     */
    public void initialize(CIMOMHandle hdl)
	throws CIMException
    {
	String[] log_args = { "Initializing " + PROVIDER_NAME};
	try {
	    // Every other operation uses prov_util and util, so initialize must run before any of
	    // them.
	    cimomhandle = hdl;
	    util = RegistryLog.getInstance(cimomhandle);
	    prov_util = new ProviderUtility(cimomhandle, PROVIDER_NAME);
	} catch (CIMException e) {
	    util.writeLog(PROVIDER_NAME, "LM_6033",
			  "LM_6034", log_args,
			  "Error",false,0,0);
	    throw (new CIMException
		   (CIMException.CIM_ERR_FAILED, "Cannot Initialize " +
		   PROVIDER_NAME + " with " + e.toString()));
	}
    }
    /**
     * setInstance is not supported
     * @param cp the canonical object path
     * @param inst the desired instance
     * @exception CIMException CIM generated error
     */
    public void setInstance(CIMObjectPath cp, CIMInstance inst)
	throws CIMException
    {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }
}
