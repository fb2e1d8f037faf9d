/*
 * Serves product-registry software elements to a WBEM object manager as CIM instances that can be
 * read, enumerated, queried and deleted. initialize must run first: it stores the handle, the log
 * and the ProviderUtility that every request method calls before doing any other work. Each
 * request checks an authorization right, builds a fresh ProdRegAPI, fetches all registry
 * components with getAll and keeps only the SoftwareElement ones. The Name and Version keys
 * identify an element across enumerateInstanceNames, getInstance and deleteInstance. execQuery
 * filters the result of enumerateInstances, and errors inside the request bodies are logged and
 * rethrown as CIM_ERR_FAILED.
 */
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
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.query.NonJoinExp;
import javax.wbem.query.QueryExp;
import javax.wbem.query.SelectExp;
import javax.wbem.query.SelectList;
import javax.wbem.query.WQLParser;

public class Solaris_RegistrySoftwareElement implements InstanceProvider, Authorizable {
	
	/**
	 * Set by initialize; stays null until then.
	 */
	protected ProviderCIMOMHandle cimomhandle = null;
	LogUtil logUtil = null;
	/**
	 * Created in initialize; each request method calls its checkRights first, so calling one
	 * before initialize fails with a NullPointerException.
	 */
	private ProviderUtility prov_util = null;
	/**
	 * Passed to ProviderUtility and to each log entry, and placed in every error message.
	 */
	private String PROVIDER_NAME = "Solaris_RegistrySoftwareElement";
	/**
	 * The request methods pass these same rights as string literals to checkRights.
	 */
	public static final String REGISTRY_MODIFY_RIGHT="solaris.admin.prodreg.modify";
	public static final String REGISTRY_DELETE_RIGHT="solaris.admin.prodreg.delete";
	public static final String REGISTRY_READ_RIGHT="solaris.admin.prodreg.read";

	/**
	 * Static, so it is shared by every object of this class; enumerateInstanceNames writes it, and
	 * getInstance reads a local of the same name instead.
	 */
	static String name = null;	
        /**
         * enumerateInstances and getInstance use locals of these names; nothing reads these
         * fields.
         */
        String dName = null;
        String iLocation = null;
        String uLocation = null;
	String Parent = null;
	Vector backward = new Vector();
 	Vector Keys = new Vector();
  	Vector Values = new Vector();
	long instNum = 0;

	String caption = null;
	String description = null;
	String status 	   = null;
		
	public void cleanup() throws CIMException {
	}
	/**
	 * The CIMException catch covers LogUtil.getInstance and the ProviderUtility constructor, and
	 * it rethrows as CIM_ERR_FAILED with the cause's text.
	 */
	public void initialize(CIMOMHandle cimom)
		throws CIMException {
		String msgs[] = {"Initializing " + PROVIDER_NAME};
		try {
			cimomhandle = (ProviderCIMOMHandle)cimom;
			logUtil = LogUtil.getInstance(cimom);
			prov_util = new ProviderUtility(cimom,PROVIDER_NAME);
		} catch (CIMException ce) {
						logUtil.writeLog(PROVIDER_NAME, "LM_6033","LM_6034", 
			msgs, "Error",
			false,0,0);	
			throw new CIMException(CIMException.CIM_ERR_FAILED,  "Cannot Initialize "+PROVIDER_NAME+" with "+ce.toString());
		}
	}

	/**
	 * Returns null when no SoftwareElement matches both keys. Unlike enumerateInstances, it sets
	 * Uninstaller and does not set Status.
	 */
	public CIMInstance getInstance(CIMObjectPath path,
					boolean local, 
					boolean allProp, 
					boolean trsfrmdRslt, 
					String[] props, 
					CIMClass cc)  throws CIMException  {
		String msgs[] = {"getting properties for "+PROVIDER_NAME};
		String name = null, version=null;
		CIMValue value_IdentifyingNumber=null;
		int i = 0;
		
		// Called outside the try, so a rights failure reaches the caller unchanged instead of
		// being rewrapped as CIM_ERR_FAILED.
		prov_util.checkRights("solaris.admin.prodreg.read", path);
		
		CIMInstance inst = null;
		try {
			
			CIMProperty k = null;
			
			// Nothing is cached between requests; each call takes a new component list.
			ProdRegAPI stub = new ProdRegAPI(null);
			RegistryComponent[] comp = stub.getAll();
			RegistryComponent comp_temp;
			for ( int j = 0; j < comp.length; ++j )	{
				comp_temp = comp[j];
				if (comp_temp instanceof SoftwareElement) {				
					/************************************************************
					 Reading the Name and Version keys of the requested path
					 ************************************************************/
			
					Vector res = path.getKeys();
					Enumeration r = res.elements();
											
					while (r.hasMoreElements()) {
						k = (CIMProperty) r.nextElement();
						if (k.getName().equalsIgnoreCase("Name")) 
							name = (String) k.getValue().getValue();				
						if (k.getName().equalsIgnoreCase("Version")) 
							version = (String) k.getValue().getValue();				
					}
							
					// Name is compared ignoring case and Version exactly, so keys "ABC" and "1.0"
					// match an element named "abc" at version "1.0" but not one at "1.00". A path
					// without a Name key leaves name null, and the NullPointerException becomes
					// CIM_ERR_FAILED.
					if ((name.equalsIgnoreCase(comp_temp.getUniqueName()))
							&& comp_temp.getVersion().equals(version)) {
						inst = cc.newInstance();	
						inst.setProperty("Name", new CIMValue(name));
						
						inst.setProperty("Version", new CIMValue(version));							
						
						inst.setProperty("InstanceNumber", 
							new CIMValue(new UnsignedInt32(comp_temp.getInstanceNumber())));
						
						inst.setProperty("DisplayedName", 
							new CIMValue(comp_temp.getDisplayName()));
				
						inst.setProperty("InstalledLocation", 
							new CIMValue(comp_temp.getLocation()));
				
						inst.setProperty("Uninstaller", 
							new CIMValue(comp_temp.getUninstaller()));				
				
						// Each list is wrapped in a new Vector before being put in a CIMValue.
						inst.setProperty("BackwardCompatible", 
							new CIMValue(new Vector(comp_temp.getBackwardCompatableVersions())));				
					
						inst.setProperty("Keys", 
							new CIMValue(new Vector(stub.getDataKeys(comp_temp.getAppData()))));				
										
						inst.setProperty("Values", 
							new CIMValue(new Vector(stub.getDataValues(comp_temp.getAppData()))));	
						inst.setProperty("Caption", 
							new CIMValue(comp_temp.getDataValue("Caption")));
						inst.setProperty("Description",
							 new CIMValue(comp_temp.getDataValue("Description")));		
						if(local){
							inst = inst.localElements();
						}
						// Runs after localElements, so props can only keep the properties that
						// localElements leaves.
						inst = inst.filterProperties(props, allProp, trsfrmdRslt);
						return inst;

					} //if check name

				}
			}
				
		} catch (Exception e){
			logUtil.writeLog(PROVIDER_NAME, "LM_6023","LM_6024", 
					msgs, "Error",
					false,0,0);
			throw new CIMException(CIMException.CIM_ERR_FAILED,  "getting properties Failed for "+PROVIDER_NAME+" with "+e.toString());
		}
		return inst; 
	}
	
	/**
	 * Gives one path per SoftwareElement, keyed by Name and Version, which are the keys
	 * getInstance and deleteInstance look for. An empty registry gives a zero-length array.
	 */
	public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath path,
					CIMClass cc) throws CIMException {
		prov_util.checkRights("solaris.admin.prodreg.read", path);
		Vector result = new Vector();
		String msgs[] = {"enumerating properties for "+PROVIDER_NAME};
		try {
			ProdRegAPI stub = new ProdRegAPI(null);
			RegistryComponent[] comp = stub.getAll();
			RegistryComponent comp_temp;

			for ( int i = 0; i < comp.length; ++i )	{   
				comp_temp = comp[i];
				if (comp_temp instanceof SoftwareElement) {								
					CIMObjectPath ref = 
					new CIMObjectPath(path.getObjectName(),path.getNameSpace());
					name = comp_temp.getUniqueName();
					ref.addKey("Name", new CIMValue((name)));	
					ref.addKey("Version", new CIMValue(comp_temp.getVersion()));	
					result.addElement(ref);					
				}
			}
		} catch (Exception e) {
			logUtil.writeLog(PROVIDER_NAME, "LM_6023","LM_6024", 
						msgs, "Error",
						false,0,0);
			throw new CIMException(CIMException.CIM_ERR_FAILED,  "Enumerate Instances Failed for "+PROVIDER_NAME+ " with "+e.toString());
		}		
		CIMObjectPath[] paths = new CIMObjectPath[result.size()];
		result.toArray(paths);
		return paths;
	}
	
	/**
	 * Builds the same kind of instance as getInstance for every SoftwareElement, and also sets
	 * Status. The local, props, allProp and trsfrmdRslt arguments are applied to each instance in
	 * turn.
	 */
	public CIMInstance[] enumerateInstances(CIMObjectPath path,
					boolean local, 
					boolean allProp, 
					boolean trsfrmdRslt, 
					String[] props, 
					CIMClass cc) throws CIMException {
		String msgs[] = {"getting properties for "+PROVIDER_NAME};
		prov_util.checkRights("solaris.admin.prodreg.read", path);
		Vector result = new Vector();		
		try {
			ProdRegAPI stub = new ProdRegAPI(null);
			RegistryComponent[] comp = stub.getAll();
			RegistryComponent comp_temp;
			
			for ( int i = 0; i < comp.length; ++i )	{   
				comp_temp = comp[i];
				if (comp_temp instanceof SoftwareElement) {				
					CIMInstance inst = cc.newInstance();
					
					inst.setProperty("Name", new CIMValue(comp_temp.getUniqueName()));
								
					inst.setProperty("Version", new CIMValue(comp_temp.getVersion()));

					String dName, iLocation, caption, description, status; Vector backward, Keys, Values; long instNum;
					dName = comp_temp.getDisplayName();
					
					iLocation = comp_temp.getLocation();
					
					backward = comp_temp.getBackwardCompatableVersions();

					// getAppData is read once and its keys and values are taken from that same
					// Vector, so the Keys and Values arrays line up.
					Vector appData = comp_temp.getAppData();
					Keys = stub.getDataKeys(appData);
					Values = stub.getDataValues(appData);
					// These locals are set on each pass, so each instance is built from the
					// current element's values.
					instNum = comp_temp.getInstanceNumber();
					caption = comp_temp.getDataValue("Caption");
					description = comp_temp.getDataValue("Description");
					// Caption, Description and Status come from the element's own data by name,
					// not from the Keys and Values arrays.
					status	    = comp_temp.getDataValue("Status");
										
					inst.setProperty("InstanceNumber", 
						new CIMValue(new UnsignedInt32(instNum)));
								
					inst.setProperty("DisplayedName", 
						new CIMValue(dName));
				
					inst.setProperty("InstalledLocation", 
						new CIMValue(iLocation));				
							
					inst.setProperty("BackwardCompatible", 
						new CIMValue(new Vector(backward)));
					
					inst.setProperty("Keys", 
						new CIMValue(new Vector(Keys)));				
										
					inst.setProperty("Values", 
						new CIMValue(new Vector(Values)));				
										
					inst.setProperty("Caption", 
						new CIMValue(caption));				
										
					inst.setProperty("Description", 
						new CIMValue(description));				
					inst.setProperty("Status",
                                                new CIMValue(status));
					if(local){
						inst = inst.localElements();
					}
					inst = inst.filterProperties(props, allProp, trsfrmdRslt);
					result.addElement(inst);					
				}
			}
			// Built inside the try, so an error while copying is reported like any other
			// enumeration error.
			CIMInstance[] insts = new CIMInstance[result.size()];
			result.toArray(insts);
			return insts;
		} catch (Exception e) {
			logUtil.writeLog(PROVIDER_NAME, "LM_6023","LM_6024", 
						msgs, "Error",
						false,0,0);
			throw new CIMException(CIMException.CIM_ERR_FAILED,  "Enumerate Instances Failed for "+PROVIDER_NAME+" with "+e.toString());
		}		
		
	}
	
	/**
	 * This provider cannot create or modify instances; deleteInstance is the only operation that
	 * changes the registry.
	 */
	public CIMObjectPath createInstance(CIMObjectPath path,
					CIMInstance inst
					) throws CIMException {
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED); 
	}
	
	public void setInstance(CIMObjectPath path,
					CIMInstance inst) 
					throws CIMException {
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED); 
	}
	
	public void deleteInstance(CIMObjectPath path)  throws CIMException
					{
		String msgs[] = {"deleteInstance for "+PROVIDER_NAME};
		String identifyingNumber = null;
		String version = null;
		// Needs the delete right rather than the read right the other methods check.
		prov_util.checkRights("solaris.admin.prodreg.delete", path);
		
		
		try {
			CIMProperty k = null;
			ProdRegAPI stub = new ProdRegAPI(null);
			RegistryComponent[] comp = stub.getAll();	
			RegistryComponent comp_temp;
			/************************************************************
			 Unregistering the Solaris_RegistrySoftwareElement instances 
			  whose unique name matches the IdentifyingNumber or Name key
			 ************************************************************/
			for ( int j = 0; j < comp.length; ++j )	{
				comp_temp = comp[j];
				if (comp_temp instanceof SoftwareElement) {
			
					Vector res = path.getKeys();
					Enumeration r = res.elements();
											
					while (r.hasMoreElements()) {
						k = (CIMProperty) r.nextElement();
						// If both IdentifyingNumber and Name are present, whichever comes later in
						// the key list wins.
						if (k.getName().equalsIgnoreCase("IdentifyingNumber") || k.getName().equalsIgnoreCase("Name")) 
							identifyingNumber = (String) k.getValue().getValue();				
						if (k.getName().equalsIgnoreCase("Version")) 
							version = (String) k.getValue().getValue();
					}
							
					// Only the SoftwareElement of that unique name and version is unregistered.
					// Matching uses the IdentifyingNumber or Name key and the Version key. A
					// missing key gives CIM_ERR_FAILED only
					// when some SoftwareElement exists; with none the call returns quietly.
					if (identifyingNumber.equals(comp_temp.getUniqueName())
							&& version.equals(comp_temp.getVersion())) {
							// Unregistering happens inside the loop over the list fetched once
							// with getAll, so every element that matches is unregistered.
							stub.unregister(comp[j]);
							
						} //if check name
					}
				}
		} catch (Exception e) {
			logUtil.writeLog(PROVIDER_NAME, "LM_6047","LM_6048", 
						msgs, "Error",
						false,0,0);
			throw new CIMException(CIMException.CIM_ERR_FAILED, "Delete  Failed for "+PROVIDER_NAME+" with "+e.toString());
		}
	}
	
	public CIMInstance[] execQuery(CIMObjectPath path,
					String query,
					String query_lang,
					CIMClass cc) throws CIMException {
		String msgs[] = {"Query Error for "+PROVIDER_NAME};

		// The query text is turned into bytes with the platform default charset for the WQL
		// parser.
		ByteArrayInputStream is = new ByteArrayInputStream(query.getBytes());
		WQLParser parser = new WQLParser(is);
		Vector v = new Vector();
		try {
			SelectExp stmt = parser.querySpecification();
			SelectList sl = stmt.getSelectList();
			// A FROM clause that is not a NonJoinExp raises a ClassCastException, which is
			// reported as CIM_ERR_FAILED.
			NonJoinExp fc = (NonJoinExp)stmt.getFromClause();
			QueryExp we = stmt.getWhereClause();
			// Requests local elements only, with allProp false and no property list, and then
			// tests each instance against the query.
			CIMInstance[] insts = enumerateInstances(path, true, false, false,null, cc);
			for (int i = 0; i < insts.length; i++){
				// With no WHERE clause every instance passes, and the select list then projects
				// each one that passes.
				if (we == null || we.apply(insts[i])){
					v.addElement(sl.apply(insts[i]));
				}
			}
		} catch (Exception e) {
			logUtil.writeLog(PROVIDER_NAME, "LM_6053","LM_6054", 
							msgs, "Error",
							false,0,0);
			throw new CIMException(CIMException.CIM_ERR_FAILED, "Query Failed for "+PROVIDER_NAME+" with "+e.toString());
		}
		CIMInstance[] rval = new CIMInstance[v.size()];
		v.toArray(rval);
		return rval;
	}}
