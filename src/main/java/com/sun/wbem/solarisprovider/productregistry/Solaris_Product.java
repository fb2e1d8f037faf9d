/*
 * Serves Solaris_Product CIM instances from the product registry. Each call opens a fresh
 * ProdRegAPI and walks every registered component. Enumeration, lookup and delete keep only
 * SoftwareProduct entries. Lookup and delete match the IdentifyingNumber key without regard to
 * case, scanning the path keys again for each candidate. execQuery reuses the full enumeration,
 * then applies the parsed WQL where-clause and select list. Rights checks and failure logs go
 * through prov_util and logUtil, and only initialize sets those, so it must run first.
 */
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
import com.sun.wbem.client.ProviderCIMOMHandle;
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
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Reports only the top-level SoftwareProduct entries of the product registry. Reads need the read
 * right; creates and deletes need the modify right. Set is not supported.
 */
public class Solaris_Product implements InstanceProvider,
                                                    Authorizable {
    /**
     * Handle cast and kept by initialize; nothing else here reads it.
     */
    protected ProviderCIMOMHandle cimomhandle = null;
    /**
     * Failure log used by every catch block; set in initialize.
     */
    RegistryLog logUtil = null;
    private ProviderUtility prov_util = null;
    /**
     * Appears in each error message and is passed to ProviderUtility as this provider's name.
     */
    private String PROVIDER_NAME = "Solaris_Product";


    /**
     * Right checked by createInstance and deleteInstance.
     */
    public static final String REGISTRY_MODIFY_RIGHT =
	"solaris.admin.prodreg.modify";

    public static final String REGISTRY_DELETE_RIGHT =
	"solaris.admin.prodreg.delete";
    /**
     * Right checked by both enumInstances forms and by getInstance, and through enumInstances by
     * execQuery as well.
     */
    public static final String REGISTRY_READ_RIGHT =
	"solaris.admin.prodreg.read";

    private static boolean library_loaded = false;
    /**
     * Scratch fields shared by the whole provider. The instance builders use locals of the same
     * names, so these fields are not written by them.
     */
    String dName = null;
    String iLocation = null;
    String uLocation = null;
    String Parent = null;
    Vector backward = new Vector();
    Vector Keys = new Vector();
    Vector Values = new Vector();
    String SKU = null;
    long instNum = 0, duration = 0;
    String caption = null, description = null;

    public void cleanup() throws CIMException {

    }

    /**
     * Registers a top-level product with the instance's IdentifyingNumber, Version, Name,
     * DisplayedName, InstalledLocation and Vendor; needs the modify right.
     */
    public CIMObjectPath createInstance(
	  CIMObjectPath Path,
	  CIMInstance Instance) throws CIMException {

	// Rights are checked before any property is read; a refusal propagates from checkRights
	// unchanged.
	prov_util.checkRights(REGISTRY_MODIFY_RIGHT, Path);
	String[] p = {"IdentifyingNumber", "Version", "Name", "DisplayedName",
	    "InstalledLocation", "Vendor"};
	for (int i = 0; i < p.length; i++) {
	    CIMProperty prop = Instance.getProperty(p[i]);
	    // A missing property, or one whose value is null, becomes null in the same slot, so p
	    // keeps the order of the names above.
	    p[i] = prop == null || prop.getValue() == null ? null : (String)prop.getValue().getValue();
	}
	// The registry library sends Version as version#instance; the registry keeps the version.
	if (p[1] != null) {
	    // Keeps the text before the first "#": "2.1#3" becomes "2.1", and a value with no "#" is
	    // kept whole.
	    p[1] = p[1].split("#")[0];
	}
	try {
	    // A return of zero from register counts as failure; the CIMException thrown for it is not
	    // a ProdRegException, so it leaves the method without passing through the catch below.
	    if (new ProdRegAPI(null).register(
		new SoftwareProduct(p[0], p[1], p[2], p[3], p[4], p[5])) == 0) {
		throw new CIMException("CIM_ERR_FAILED", "Create Failed for " + PROVIDER_NAME);
	    }
	} catch (com.sun.wbem.prodreg.ProdRegException e) {
	    throw new CIMException("CIM_ERR_FAILED", "Create Failed for " + PROVIDER_NAME
		+ " with " + e.toString());
	}
	// Returns the caller's path unchanged, not one built from the new registry entry.
	return Path;
    }

    /**
     * Appends each message to a fixed file, opening and closing it on every call; write errors are
     * silently dropped.
     */
    public static void debug(String s) {
	try {
	    FileWriter file = new FileWriter("/tmp/debug2", true);
	    file.write("\nDEBUG: = "+s);
	    file.flush();
	    file.close();
	}
	catch (IOException e) {}
    }


    public void deleteInstance(
	  CIMObjectPath Path) throws CIMException {

	// Used only in the log entry written on failure.
	String details[] = { "deleteInstance for "+PROVIDER_NAME };
	/**
	 * Check access rights
	 */

	String idNum = null;

	prov_util.checkRights(REGISTRY_MODIFY_RIGHT, Path);

	// A registry failure or any error while matching is logged once and rethrown as
	// CIM_ERR_FAILED.
	try {
	  ProdRegAPI pr = new ProdRegAPI (null);
	    RegistryComponent[] Components =  pr.getAll();

	    for (int i=0; i<Components.length; i++) {

		RegistryComponent c = Components[i];
		if (c instanceof SoftwareProduct) {

		    // The path keys are scanned again for each product; if there is no IdentifyingNumber
		    // key, idNum stays null, the comparison below throws, and the catch handles it.
		    Enumeration keys = Path.getKeys().elements();

		    while (keys.hasMoreElements()) {		

			CIMProperty prop;
			prop = (CIMProperty) keys.nextElement();

			if (((CIMElement ) prop).getName().equalsIgnoreCase("IdentifyingNumber")) {
			    idNum = (String) (prop.getValue().getValue());
			}
		    }

		    // Every product whose ID matches without regard to case is unregistered, not just the
		    // first; if none matches, the registry is left unchanged and the method returns
		    // normally.
		    if (idNum.equalsIgnoreCase(c.getID())) {
			pr.unregister(c);
		    }
		}
	    }
	
	}
	catch (Exception e) {

	    logUtil.writeLog(PROVIDER_NAME,
		"LM_6047",
		"LM_6048",
		details,
		"Error",
		false,
		0,
		0);

	    throw new CIMException( "CIM_ERR_FAILED", 
	    "Delete Failed for "+PROVIDER_NAME + " with " + e.toString());
	}
    }

    public Vector enumInstances(CIMObjectPath Path,
	  boolean deep,
	  CIMClass cc) throws CIMException {

	/**
	 * Check access rights
	 */
	prov_util.checkRights(REGISTRY_READ_RIGHT, Path);

	Vector v = new Vector();	
	String details[] = {"getting properties for Solaris_Product"};

	try {

	  ProdRegAPI pr = new ProdRegAPI (null);
	    RegistryComponent[] Components = pr.getAll();

	    // Only the top-level software products are reported
	    for (int i=0; i<Components.length; i++) {

		RegistryComponent c = Components[i];
		if (c instanceof SoftwareProduct) {

		    CIMObjectPath op;
		    op = new CIMObjectPath(Path.getObjectName(),
			Path.getNameSpace());
		    // This form builds paths only; Name takes the component's unique name, while the
		    // display name appears only as DisplayedName in the full-instance form.
		    op.addKey ("IdentifyingNumber", new CIMValue(c.getID()));
		    op.addKey ("Name", new CIMValue(c.getUniqueName()));
		    op.addKey ("Vendor", new CIMValue(c.getVendor()));
		    op.addKey ("Version", new CIMValue(c.getVersion()));
		    v.addElement(op);
		}
	    }

	    return v;
	} catch ( Exception e ) {

	    logUtil.writeLog(PROVIDER_NAME,
		"LM_6023",
		"LM_6024",
		details,
		"Error",
		false,
		0,
		0);

	    // CIMExceptions raised inside the try are caught and wrapped again; a rights refusal
	    // happens before the try, so it is neither logged nor wrapped.
	    throw new CIMException( "CIM_ERR_FAILED", 
	    "Enumerate Instances  Failed for "+PROVIDER_NAME + " with " + e.toString());

	}
    }

    public Vector enumInstances(CIMObjectPath Path,
	  boolean deep,
	  CIMClass cc,
	  boolean qualifier) throws CIMException {

	String details[] = {"getting properties for Solaris_Product"};

	/**
	 * Check access rights
	 */
	prov_util.checkRights(REGISTRY_READ_RIGHT, Path);

	Vector v = new Vector();	

	try {
	  ProdRegAPI pr = new ProdRegAPI (null);
	    RegistryComponent[] Components =  pr.getAll();

	    // Only the top-level software products are reported
	    for (int i=0; i<Components.length; i++) {

		RegistryComponent c = Components[i];
		if (c instanceof SoftwareProduct) {

		    CIMInstance Instance = cc.newInstance();
		    String dName, iLocation, SKU, caption, description; Vector backward, Keys, Values; long instNum;
		    Instance.setProperty("IdentifyingNumber",
			new CIMValue(c.getID()));
		    Instance.setProperty("Name",
			new CIMValue(c.getUniqueName()));
		    Instance.setProperty("Vendor",
			new CIMValue(c.getVendor()));
		    Instance.setProperty("Version",
			new CIMValue(c.getVersion()));
		    dName = c.getDisplayName();
		    iLocation = c.getLocation();
		    backward = c.getBackwardCompatableVersions();
		    Vector v1 = c.getAppData();
		    // Keys and Values are both taken from the same application data through the registry
		    // API.
		    Keys = pr.getDataKeys(v1);
		    Values = pr.getDataValues(v1);
		    instNum = c.getInstanceNumber ();
		    // Looked up by name in the component's data, and passed to CIMValue exactly as
		    // returned.
		    SKU = c.getDataValue("SKUNumber");
		    caption = c.getDataValue("Caption");
		    description = c.getDataValue("Description");

		    Instance.setProperty("InstanceNumber",
			new CIMValue(new UnsignedInt32(instNum)));

		    Instance.setProperty("DisplayedName",
			    new CIMValue(dName));

		    Instance.setProperty("InstalledLocation",
			new CIMValue(iLocation));

                    // Each vector property gets a new Vector copied from what the registry
                    // returned.
                    Instance.setProperty("BackwardCompatible",
                        new CIMValue (new Vector(backward)));
                        
                    Instance.setProperty("Keys",
                        new CIMValue (new Vector(Keys)));

		    Instance.setProperty("Values",
			new CIMValue (new Vector(Values)));
                        
                    Instance.setProperty("SKUNumber",
			new CIMValue (SKU));
                        
                    Instance.setProperty("Caption",
			new CIMValue (caption));
                        
                    Instance.setProperty("Description",
			new CIMValue (description));

                    // Unlike getInstance, this form does not set UninstalledLocation.
                    v.addElement(Instance);
		}
	    }

	    return v;
	} catch (Exception e) {

	    logUtil.writeLog(PROVIDER_NAME,
		"LM_6023",
		"LM_6024",
		details,
		"Error",
		false,
		0,
		0);

	    throw new CIMException( "CIM_ERR_FAILED", 
	    "Enumerate Local Instances Failed for "+PROVIDER_NAME + " with "+e.toString());

	}

    }

    public Vector execQuery(CIMObjectPath Path,
	  String query,
	  int language,
	  CIMClass cc) throws CIMException {

	String details[] = { "Query Error for "+PROVIDER_NAME };

	// The query text is turned into bytes with the platform's default charset; parsing itself
	// happens inside the try, so syntax errors are logged and wrapped.
	ByteArrayInputStream bais = 
	    new ByteArrayInputStream(query.getBytes());
	WQLParser wp = new WQLParser(bais);

	Vector results = new Vector();

	try {

	    SelectExp selquery = wp.querySpecification();

	    SelectList s = selquery.getSelectList();
	    NonJoinExp j = (NonJoinExp)selquery.getFromClause();
	    QueryExp q = selquery.getWhereClause();

	    Vector tmp = new Vector();

	    // Reuses the full-instance enumeration, which also checks the read right; a refusal there
	    // is caught below, logged, and rethrown as CIM_ERR_FAILED.
	    tmp = enumInstances(Path, false, cc, true);

	    for (int i = 0; i < tmp.size(); i++) {

		// With no WHERE clause every instance passes; each instance kept is cut down by the select
		// list before it is added.
		if (q == null ||
		    q.apply((CIMInstance) tmp.elementAt(i))) {

		    results.addElement(
		      s.apply((CIMInstance) tmp.elementAt(i)));
		}
	    }

	    return results;
	} catch (Exception e) {

	    logUtil.writeLog(PROVIDER_NAME,
		"LM_6053",
		"LM_6054",
		details,
		"Error",
		false,
		0,
		0);

	    throw new CIMException( "CIM_ERR_FAILED",
	    "Query Failed for "+PROVIDER_NAME + " with " + e.toString());
	}
    }

    public CIMInstance getInstance(CIMObjectPath Path,
	  CIMClass cc,
	  boolean deep) throws CIMException {

	String details[] = {"getting properties for Solaris_Product"};
	// Filled from the path keys; only IdNum is used for matching, and the other three are copied
	// back into the result.
	String IdNum = null, Name = null, Vers = null, Vend = null;

	/**
	 * Check access rights
	 */
	prov_util.checkRights(REGISTRY_READ_RIGHT, Path);

	CIMInstance Instance = null;

	try {
	  ProdRegAPI pr = new ProdRegAPI (null);
	    RegistryComponent[] Components =  pr.getAll();

	    //Get the Base Class Properties that Will be Set    
	    for (int i=0; i<Components.length; i++) {

		RegistryComponent c = Components[i];
		if (c instanceof SoftwareProduct) {

		    // Scanned again for each product; a missing IdentifyingNumber key leaves IdNum null,
		    // so the comparison throws and the catch handles it.
		    Enumeration keys = Path.getKeys().elements();

		    while (keys.hasMoreElements()) {		

			CIMProperty prop;
			prop = (CIMProperty) keys.nextElement();

			if (((CIMElement ) prop).getName().equalsIgnoreCase("IdentifyingNumber")) {
			    IdNum = (String) (prop.getValue().getValue());
			}
			if (((CIMElement ) prop).getName().equalsIgnoreCase("Name")) {
			    Name = (String) (prop.getValue().getValue());
			}
			if (((CIMElement ) prop).getName().equalsIgnoreCase("Version")) {
			    Vers = (String) (prop.getValue().getValue());
			}
			if (((CIMElement ) prop).getName().equalsIgnoreCase("Vendor")) {
			    Vend = (String) (prop.getValue().getValue());
			}
		    }

		    // Matching ignores case, and the first matching product is returned.
		    if (IdNum.equalsIgnoreCase(c.getID())) {
			Instance = cc.newInstance();
			String dName, iLocation, uLocation, SKU, caption, description; Vector backward, Keys, Values; long instNum;
			dName = c.getDisplayName();
			iLocation = c.getLocation();
                        uLocation = c.getUninstaller();
			backward = c.getBackwardCompatableVersions();
			Vector v = c.getAppData();
			Keys = pr.getDataKeys(v);
			Values = pr.getDataValues(v);
		    	instNum = c.getInstanceNumber ();
		  	SKU = c.getDataValue("SKUNumber");
			caption = c.getDataValue("Caption");
			description = c.getDataValue("Description");

			// The four key properties repeat the path's values, not the registry's, so their
			// letter case follows the request.
			Instance.setProperty("IdentifyingNumber",
			    new CIMValue(IdNum));
			Instance.setProperty("Name",
			    new CIMValue(Name));
			Instance.setProperty("Version",
			    new CIMValue(Vers));
			Instance.setProperty("Vendor",
			    new CIMValue(Vend));
			Instance.setProperty("InstanceNumber",
			    new CIMValue(new UnsignedInt32(instNum)));
			Instance.setProperty("DisplayedName",
			    new CIMValue(dName));
			Instance.setProperty("InstalledLocation",
			    new CIMValue(iLocation));
			// Only this lookup sets UninstalledLocation, taken from the component's uninstaller.
			Instance.setProperty("UninstalledLocation",
			    new CIMValue(uLocation));
			Instance.setProperty("BackwardCompatible",
			     new CIMValue (new Vector(backward)));
			Instance.setProperty("Keys",
			     new CIMValue (new Vector(Keys)));
			Instance.setProperty("Values",
			     new CIMValue (new Vector(Values)));
			Instance.setProperty("SKUNumber",
			                       new CIMValue (SKU));
			Instance.setProperty("Caption",
			                       new CIMValue (caption));
			Instance.setProperty("Description",
			                       new CIMValue (description));
			return (Instance);
		    }
		}
	    }

	    // When no product matches, the result is null rather than an error.
	    return null;

	} catch (Exception e) {

	    logUtil.writeLog(PROVIDER_NAME,
		"LM_6023",
		"LM_6024",
		details,
		"Error",
		false,
		0,
		0);

	    throw new CIMException( "CIM_ERR_FAILED", 
		    "getting properties for "+PROVIDER_NAME + " with " + e.toString());
	}
    }

    public void initialize(
	  CIMOMHandle cimom) throws CIMException {

	String details[] = { "Initializing "+PROVIDER_NAME };

	try {
	    // cimom must be a ProviderCIMOMHandle for this cast to succeed.
	    cimomhandle = (ProviderCIMOMHandle) cimom;
	    // logUtil is set before prov_util, so if building prov_util fails, the catch can still log
	    // it.
	    logUtil = RegistryLog.getInstance(cimom);
	    prov_util = new ProviderUtility(cimom, PROVIDER_NAME);

	} catch (CIMException e) {

	    logUtil.writeLog(PROVIDER_NAME,
		"LM_6033",
		"LM_6034",
		details,
		"Error",
		false,
		0,
		0);

	    throw new CIMException( "CIM_ERR_FAILED",
		    "Cannot Initialize "+PROVIDER_NAME + " with " + e.toString());
	}
    }


    public void setInstance(
	  CIMObjectPath Path,
	  CIMInstance Instance) throws CIMException {

	throw new CIMException( "CIM_ERR_NOT_SUPPORTED" );
    }

}
