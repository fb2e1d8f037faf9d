package com.sun.wbem.snmpprovider;

import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.management.snmp.SnmpStatusException;
import javax.management.snmp.SnmpVarBind;
import javax.management.snmp.SnmpVarBindList;
import javax.management.snmp.manager.SnmpParameters;
import javax.management.snmp.manager.SnmpPeer;
import javax.management.snmp.manager.SnmpRequest;
import javax.management.snmp.manager.SnmpSession;
import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMQualifier;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.client.CIMSecurityException;
import javax.wbem.client.Debug;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.AssociatorProvider;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.PropertyProvider;
import javax.wbem.query.NonJoinExp;
import javax.wbem.query.QueryExp;
import javax.wbem.query.SelectExp;
import javax.wbem.query.SelectList;

public class SnmpProvider
	implements Authorizable, PropertyProvider, InstanceProvider, AssociatorProvider
{
	private ProviderCIMOMHandle cimomhandle = null;
	private ProviderUtility 	provUtil = null;
	private SnmpUtil 		util = null;	
	
	//---------------------------------------------------------------
        public void initialize (CIMOMHandle ch)
        throws CIMException
	{
		// Later calls use this handle for getInstance and getClass. The cast requires a
		// ProviderCIMOMHandle.
		cimomhandle = (ProviderCIMOMHandle)ch;
        	
        	provUtil = new ProviderUtility(ch, "SNMP Provider");
		
        	// Open the log file
        	util = new SnmpUtil(LogUtil.getInstance(ch));
	}
        
	//---------------------------------------------------------------
        public void cleanup()
        throws CIMException
	{
	}

	/**
	 * Connection settings for one request. The defaults are the local host, port 161, fixed read
	 * and write communities, and 3000 as the wait passed to waitForCompletion.
	 */
	private class ConfigData {
		private String hostName = "localhost";
		private String groupName = null;
		private String rdcs = "public";
		private String wrcs = "private";
		private int portNumber = 161;
		private int reqTimeout = 3000;

		public String getSystemName() {
			return hostName;
		}
		public void setSystemName(String hName) {
			hostName = hName;
		}
		public String getGroupName() {
			return groupName;
		}
		public void setGroupName(String gName) {
			groupName = gName;
		}
		public int getPortNumber() {
			return portNumber;
		}
		public void setPortNumber(int pNum) {
			portNumber = pNum;
		}
		public int getReqTimeout() {
			return reqTimeout;
		}
		public void setReqTimeout(int reqT) {
			reqTimeout = reqT;
		}
		public String getReadCommunity() {
			return rdcs;
		}
		public void setReadCommunity(String rc) {
 			rdcs = rc;
		}
		public String getWriteCommunity() {
			return wrcs;
		}
		public void setWriteCommunity(String wc) {
			wrcs = wc;
		}

		public String toString() {
			StringBuffer sb = new StringBuffer();
			String tmp = "system " + hostName;
			tmp += "/ngroup = " + groupName;
			tmp += "/nport = " + portNumber;
			tmp += "/nread community = " + rdcs;
			tmp += "/nwrite community = " + wrcs + "/n";
			sb.append(tmp);
			return sb.toString();
		}
		
	}

	/* 
	******************************************************************
			
					PropertyProvider methods

	******************************************************************
	*/
	//********************************************************************
        //***                                                              ***
	//*****     getPropertyValue method implementation              ******
	//***                                                              ***
	//********************************************************************
        public CIMValue getPropertyValue(CIMObjectPath path,
                                         String            originClass,
                                         String            propertyName)
        throws CIMException
	{
		Vector 		props = null;
		CIMClass	cls = null;
		ArrayList 	index = null;
		CIMInstance	inst = null;
		ConfigData 	data = null;
		
		// Check if caller is authorized to perform the operation
  		securityCheck("getPropertyValue",
  			      "solaris.snmp.read",
 			      path);
		
		try {
			// Configuration is resolved first. With no group argument, the group name is the class
			// name of the path.
			String sysName = getSystemName(path, "SystemName");
			data = getConfigInfo(path, sysName, null);
		
			// Build CIM Instance
			cls = ((CIMOMHandle)cimomhandle).getClass(path, true, true, true, null);
			inst = cls.newInstance();
			props = verifyPropertiesMakeSnmp(true, inst, propertyName, null);
			// Check if all required keys are present
			index = verifyKeysBuildIndex(path, inst);
			// Issue GET request to return property value
			inst = snmpGetGroupBuildResponse(cls, props, makeOidList(props, index), index, data);
			if (inst == null) {
				throw new CIMException("CIM_ERR_NOT_FOUND");
			}
			else {
				return(inst.getProperty(propertyName)).getValue();
			}
		}
		catch(CIMProviderException ce) {
			throw ce;
		}

		catch (Exception e) {
                	String excepMsg = util.logException("LM_11806", 
					"LM_11812", null, e);
			throw new CIMProviderException("GENERAL_EXCEPTION", excepMsg);
        	}

	}

	//*********************************************************************
	//*****      setPropertyValue Method
	//*********************************************************************
	public void setPropertyValue(CIMObjectPath	path,
					  String     	originClass,
					  String     	propertyName,
					  CIMValue   	newValue)
	throws CIMException
	{
		CIMClass 	cls = null; 
		CIMInstance	inst = null;
		Vector		props = null;
		ArrayList 	index = null;
		ConfigData 	data = null;
		
		// Check if caller is authorized to perform the operation
  		securityCheck("setPropertyValue",
  			      "solaris.snmp.write",
 			      path);

		try {
			String sysName = getSystemName(path, "SystemName");
			data = getConfigInfo(path, sysName, null);
			cls = ((CIMOMHandle)cimomhandle).getClass(path, true, true, true, null);
			inst = cls.newInstance();
			props = verifyPropertiesMakeSnmp(false, inst, propertyName, newValue);
			index = verifyKeysBuildIndex(path, inst);
		
			snmpSetGroup(props, makeOidList(props, index), data);
		}
		catch(CIMProviderException ce) {
			throw ce;
		}

		catch (Exception e) {
                	String excepMsg = util.logException("LM_11805", 
					"LM_11812", null, e);
			throw new CIMProviderException("GENERAL_EXCEPTION", excepMsg);
        	};
	}

	/* 
	******************************************************************
			
					InstanceProvider methods

	******************************************************************
	*/
        //***********************************************************
        //*****      createInstance method implementation
        //***********************************************************
        public CIMObjectPath createInstance ( CIMObjectPath		cop,
		      	                      CIMInstance 	newInstance )
	throws CIMException
	{
		// Check if caller is authorized to perform the operation
		securityCheck("createInstance", "solaris.snmp.write", cop);

		String[] extraInfo = {"createInstance"};
		String msg = util.logError("LM_11800", 
						"LM_11803",
						extraInfo);
		throw new CIMException("CIM_ERR_NOT_SUPPORTED", msg);
	
	}
                                                                                
        //************************************************************
        //*****      deleteInstance method implementation
        //************************************************************
        public void deleteInstance(CIMObjectPath cop)
	throws CIMException
	{
		// Check if caller is authorized to perform the operation
		securityCheck("deleteInstance", "solaris.snmp.write", cop);

		String[] extraInfo = {"deleteInstance"};
		String msg = util.logError("LM_11800", 
						"LM_11803",
						extraInfo);
		throw new CIMException("CIM_ERR_NOT_SUPPORTED", msg);
	}
        
	//************************************************************
	//*****      getInstance method implementation
	//************************************************************
        public CIMInstance getInstance(CIMObjectPath 	cop,
			               boolean		localOnly,
			               boolean		includeQualifiers,
			               boolean		includeClassOrigin,
        		               String[]		propertyList,
			               CIMClass		cls )
	throws CIMException
	{
		Vector		retProps = null;
		CIMInstance	instance = null, cimInstance = null;
		ConfigData 	data = null;
		ArrayList	index = null;
		
		// Check if caller is authorized to perform the operation
  		securityCheck("getInstance",
  			      "solaris.snmp.read",
 			      cop);
		
		try {
			String sysName = getSystemName(cop, "SystemName");
			data = getConfigInfo(cop, sysName, null);
       		
        		//--- Extract the properties names from the array handed in
        		instance = cls.newInstance();
			retProps = verifyPropertiesMakeSnmp(true, instance, null, null);
			index = verifyKeysBuildIndex(cop, instance);
		
			//--- Make the call to the SNMP.
			cimInstance = snmpGetGroupBuildResponse(cls, retProps, makeOidList(retProps, index), index, data);
		}
		catch(CIMProviderException ce) {
			throw ce;
		}

		catch (Exception e) {
                	String excepMsg = util.logException("LM_11806", 
					"LM_11812", null, e);
			throw new CIMProviderException("GENERAL_EXCEPTION", excepMsg);
        	};
        	
        	//--- No response from the agent
        	if (cimInstance == null)
        		throw new CIMException("CIM_ERR_NOT_FOUND");
        	//--- Set keys and filter properties
        	if (localOnly)
        		cimInstance= cimInstance.localElements();
		return cimInstance.filterProperties(propertyList, includeQualifiers, includeClassOrigin);
	}
      
	//************************************************************
	//*****      setInstance method implementation
	//************************************************************
	public void setInstance(CIMObjectPath cop,
                                CIMInstance   modifiedInstance)
	throws CIMException
	{
		Vector		props = new Vector();
		ArrayList 	index = null;
		Vector		keyVector = null;
		ConfigData 	data = null;
		
		// Check if caller is authorized to perform the operation
  		securityCheck("setInstance",
  			      "solaris.snmp.write",
 			      cop);

		try {
			// The keys come from the modified instance, while the system name and configuration
			// come from cop.
			keyVector = modifiedInstance.getKeyValuePairs();
			CIMObjectPath key = new CIMObjectPath(cop.getObjectName(),
						cop.getNameSpace());
			key.setKeys(keyVector);

			String sysName = getSystemName(cop, "SystemName");
			data = getConfigInfo(cop, sysName, null);
			props = verifyPropertiesMakeSnmp(false, modifiedInstance, null, null);
			index = verifyKeysBuildIndex(key, modifiedInstance);
			snmpSetGroup(props, makeOidList(props, index), data);
		}
		catch(CIMProviderException ce) {
			throw ce;
		}

		catch (Exception e) {
                	String excepMsg = util.logException("LM_11805", 
					"LM_11812", null, e);
			throw new CIMProviderException("GENERAL_EXCEPTION", excepMsg);
        	};
	}
	
	//************************************************************
	//*****      enumerateInstanceNames method implementation
	//************************************************************
	public CIMObjectPath[]  enumerateInstanceNames(	CIMObjectPath	cop,
							CIMClass	cls)		
	throws CIMException
	{
		CIMInstance[]	instances=null;
		Vector 		paths = null, instVector = null;
		CIMObjectPath[] response = null;
        	
        	// The read right is checked inside enumerateInstances.
        	try	{
        		// Make call to enumerateInstances and package the reponse
        		instances = enumerateInstances( cop, true, true, true, null, cls);
			
			// Convert CIMInstance array to Vector
                	instVector= new Vector();
                	for ( int i = 0 ; i < instances.length ; i++ ) 
                		instVector.addElement(instances[i]);
			
			// One path per instance, built from its key values under cop's class and namespace.
			paths = getKeyValuePairs(cop, instVector);
		}
		catch(CIMProviderException ce) {
			throw ce;
		}

		catch (Exception e) {
                	String excepMsg = util.logException("LM_11807", 
					"LM_11812", null, e);
			throw new CIMProviderException("GENERAL_EXCEPTION", excepMsg);
        	};
        	
        	// Get the paths from the enumInstances call
                response = new CIMObjectPath[paths.size()];
                paths.toArray(response); 
        
        	// Return the results
        	return response;
	}
        
	//************************************************************
	//*****      enumerateInstances method implementation
	//************************************************************
        public CIMInstance[] enumerateInstances(CIMObjectPath 	cop,
					        boolean		localOnly,
					        boolean		includeQualifiers,
					        boolean		includeClassOrigin,
        				        String[]	propertyList,
						CIMClass	cls )
	throws CIMException
	{
		Vector 		instances = null;
		ConfigData 	data = null;
		CIMInstance[] 	response = null;
		
		// Check if caller is authorized to perform the operation
  		securityCheck("enumInstances",
  			      "solaris.snmp.read",
 			      cop);

		// A path without SystemName falls back to the default host.
		String sysName = getSystemName(cop, "SystemName");
       		data = getConfigInfo(cop, sysName, null);
		instances = doEnumInstances(
                                     		cop,
				          	false,
				          	localOnly,
				          	includeQualifiers,
				          	includeClassOrigin,
				          	propertyList,
				          	cls,
				          	data		
				       	  );
        	// Convert Vector to CIMInstance array
                response = new CIMInstance[instances.size()];
                instances.toArray(response); 
        
        	// Return the results
        	return response;
	}

	
	private Vector doEnumInstances(CIMObjectPath 	cop,
				       boolean		assoc,
					boolean		localOnly,
				       	boolean		includeQualifiers,
				       	boolean		includeClassOrigin,
        			       	String[]	propertyList,
					CIMClass	cls,
					ConfigData 	data)
	throws CIMException
	{
		Vector 		instances = new Vector(), retProps = null;
		CIMInstance	instance = null;		
			
		try	{
			//--- Extract the properties names from the array handed in
        		instance = cls.newInstance();
			retProps = verifyPropertiesMakeSnmp(true, instance, null, null);
		

			//--- Make the call to the SNMP.
			instances = snmpGetTableBuildResponse(cls, retProps, makeOidList(retProps, new ArrayList()), data, localOnly,
						includeQualifiers,
						includeClassOrigin,
        					propertyList);
		}

		catch(CIMProviderException ce) {
			throw ce;
		}

		catch (Exception e) {
                	String excepMsg = util.logException("LM_11807", 
					"LM_11812", null, e);
			throw new CIMProviderException("GENERAL_EXCEPTION", excepMsg);
        	};
        	
		return instances;
	}
        
	/* 
	******************************************************************
			
					AssociatorProvider methods

	******************************************************************
	*/
        //************************************************************
	//*****      Associators method
	//************************************************************
        public Vector associators(	CIMObjectPath 	objectName,
                                CIMObjectPath 	associationPath, 
                                String 		assocClassName,
                                String 		resultClassName, 
                                String 		role, 
                                boolean 	includeQualifiers,
                                boolean 	includeClassOrigin,
                                String[] 	propertyList)
	throws CIMException
	{
		Vector retVector = null;

		// Check if caller is authorized to perform the operation
		securityCheck("associators", "solaris.snmp.read", objectName);

		try {
			retVector = doAssociators(objectName, associationPath,
				assocClassName, resultClassName, role,
				includeQualifiers, includeClassOrigin,
				propertyList);
		}
		catch(CIMProviderException ce) {
			throw ce;
		}

		catch (Exception e) {
                	String excepMsg = util.logException("LM_11807", 
					"LM_11812", null, e);
			throw new CIMProviderException("GENERAL_EXCEPTION", excepMsg);
        	};
        	return retVector;
	}

        public Vector doAssociators(	CIMObjectPath 	objectName,
		                        CIMObjectPath 	associationPath, 
        		                String 		assocClassName,
        		                String 		resultClassName, 
        		                String 		role, 
        		                boolean 	includeQualifiers,
        		                boolean 	includeClassOrigin,
        		                String[] 	propertyList)
	throws CIMException
	{
		//--- Check the type of the input
		CIMClass cls = null;
		ConfigData data = null;
		Vector retVec = new Vector();
		CIMInstance inst = null;
        	// The class of associationPath picks the direction. A system leads to the group's
        	// table rows; a group row leads to its single system instance.
        	if (associationPath.getObjectName().equalsIgnoreCase("Solaris_SNMPSystem")) {
				// The group class is objectName's class name without the "_SNMP_System" ending.
				String groupName = getAssocGroupName(objectName);
        			CIMObjectPath path = new CIMObjectPath(groupName, objectName.getNameSpace());
				String sysName = getSystemName(associationPath, "SystemName");
				data = getConfigInfo(path, sysName, groupName);
				cls = ((CIMOMHandle)cimomhandle).getClass(path, true, true, true, null);
				retVec = doEnumInstances(path, true,
							true,
							includeQualifiers,
							includeClassOrigin,
							propertyList,
							cls,
							data);
		}
        	else { 
			String sysName = getSystemName(associationPath, "SystemName");
        		CIMObjectPath sysPath = new CIMObjectPath("Solaris_SNMPSystem", objectName.getNameSpace());
        		cls = ((CIMOMHandle)cimomhandle).getClass(sysPath, true, true, true, null);
			// Only the two key properties are set on the returned system instance.
			inst = cls.newInstance();
			inst.setProperty("SystemCreationClassName", new CIMValue("Solaris_SNMPSystem"));
			inst.setProperty("SystemName", new CIMValue(sysName));
			retVec.addElement(inst);
        	}
		return retVec;
	}

	//************************************************************
	//*****      associatorNames method implementation
	//************************************************************
        public CIMObjectPath[] associatorNames(	CIMObjectPath 		cop,
                                       	CIMObjectPath		associationPath, 
                                       	String 			assocClass,
                                       	String 			resultClassName,
                                       	String 			role)
	throws CIMException
	{
		Vector 			paths = null;
		CIMObjectPath 	response[] = null;

		// Check if caller is authorized to perform the operation
		securityCheck("associatorNames", "solaris.snmp.read", cop);

		try {
			paths = doAssociatorNames(cop, associationPath, assocClass, resultClassName, role);
		}
		catch(CIMProviderException ce) {
			throw ce;
		}

		catch (Exception e) {
                	String excepMsg = util.logException("LM_11807", 
					"LM_11812", null, e);
			throw new CIMProviderException("GENERAL_EXCEPTION", excepMsg);
        	};
		// Convert Vector to CIMObjectPath array
		response = new CIMObjectPath[paths.size()];
		paths.toArray(response);
		return response;
	}
        
        public Vector doAssociatorNames(	CIMObjectPath 		cop,
                                CIMObjectPath		associationPath, 
                                String 			assocClass,
                                String 			resultClassName,
                                String 			role)
	throws CIMException
	{
		//--- Switch on the type of the input
		Vector retVector = null;
		CIMObjectPath path = null;
        	if (associationPath.getObjectName().equalsIgnoreCase("Solaris_SNMPSystem")) {
				Vector insts =
					doAssociators(cop, associationPath,
						      assocClass, resultClassName, role,
						      true, true, null);
				// Paths for the group rows use the group class derived from cop.
				path = new CIMObjectPath(getAssocGroupName(cop));
				path.setNameSpace(cop.getNameSpace());
				retVector =
					getKeyValuePairs(
							 path, insts);
			}
		else {
			String sysName = getSystemName(associationPath, "SystemName");
			path = new CIMObjectPath("Solaris_SNMPSystem", cop.getNameSpace());
        		path.addKey("SystemCreationClassName", new CIMValue("Solaris_SNMPSystem"));
        		path.addKey("SystemName", new CIMValue(sysName));
        		retVector = new Vector(1);
        		retVector.addElement(path);
		}
		return retVector;
	}

        /* 
	******************************************************************
			
					Reference methods

	******************************************************************
	*/

        //************************************************************
	//*****      references method implementation
	//************************************************************
        public Vector references(	CIMObjectPath  objectName,
          	                CIMObjectPath  associationPath,
    		                String 	  	resultClassName,
          		        boolean        	includeQualifiers,
         		        boolean 	includeClassOrigin,
        		        String[] 	propertyList)
	throws CIMException
	{

		CIMClass cls = null;
		Vector retVec = new Vector(), sysIns = null, mibIns = null;
		CIMInstance inst = null;
		CIMObjectPath path = null;

		// Check if caller is authorized to perform the operation
		securityCheck("references", "solaris.snmp.read", objectName);

		try {
			// Check type of input
        		if (associationPath.getObjectName().equalsIgnoreCase("Solaris_SNMPSystem")) {	
				// From the system side, the first MIB path is used to look the system path up
				// again. From the MIB side, the system path is found first and then the MIB paths.
				// An empty first lookup ends in the generic exception below.
				mibIns = doAssociatorNames(objectName, associationPath, null, null, null);

				sysIns = doAssociatorNames(objectName, (CIMObjectPath)mibIns.elementAt(0), null, null, null);
				path = (CIMObjectPath)sysIns.elementAt(0);
			}
			else {
				sysIns = doAssociatorNames(objectName, associationPath, null, null, null);
				path = (CIMObjectPath)sysIns.elementAt(0);

				mibIns = doAssociatorNames(objectName, path, null, null, null);
			}

			cls = ((CIMOMHandle)cimomhandle).getClass(objectName, true, true, true, null);

			// build vector
			retVec = new Vector(mibIns.size());
			for(Enumeration e = mibIns.elements();e.hasMoreElements();) {
				CIMObjectPath mibpath = (CIMObjectPath)e.nextElement();

				inst = cls.newInstance();
				// One association instance per MIB path, each pointing at the same system path.
				inst.setProperty("SNMPMib", new CIMValue(mibpath));
				inst.setProperty("SNMPSystem", new CIMValue(path));
				retVec.addElement(inst);
			}
			return retVec;
		}
		catch(CIMProviderException ce) {
			throw ce;
		}

		catch (Exception e) {
                	String excepMsg = util.logException("LM_11807", 
					"LM_11812", null, e);
			throw new CIMProviderException("GENERAL_EXCEPTION", excepMsg);
        	}
	}

        //************************************************************
	//*****      referenceNames method implementation
	//************************************************************
        public CIMObjectPath[] referenceNames(CIMObjectPath cop,
                              CIMObjectPath 	associationPath, 
                              String 		resultRole)
	throws CIMException
	{
		Vector retVector = new Vector(), keyPairs = null;
		CIMObjectPath[] response = null;

		// Check if caller is authorized to perform the operation
		securityCheck("referenceNames", "solaris.snmp.read", cop);

		try {
			for (Enumeration e = references(cop, associationPath, resultRole, true, true, null).elements(); e.hasMoreElements(); ) {
				CIMInstance inst = (CIMInstance)e.nextElement();
				// All properties of the association instance become the keys of its path.
				keyPairs = inst.getProperties();
				CIMObjectPath path = new CIMObjectPath(cop.getObjectName(), cop.getNameSpace());
				path.setKeys(keyPairs);
				retVector.addElement(path);
			}
		}
		catch(CIMProviderException ce) {
			throw ce;
		}

		catch (Exception e) {
                	String excepMsg = util.logException("LM_11807", 
					"LM_11812", null, e);
			throw new CIMProviderException("GENERAL_EXCEPTION", excepMsg);
        	};
		// Convert Vector to CIMObjectPath array 
		response = new CIMObjectPath[retVector.size()];
		retVector.toArray(response);
		return response;
	}
		

	/* 
	******************************************************************
			
					Query methods

	******************************************************************
	*/


        //************************************************************
	//*****      execQuery method implementation
	//************************************************************

	public CIMInstance[] execQuery(CIMObjectPath 	cop,
                               	String 		query,
                               	String 		queryLanguage,
	                        CIMClass	cls)
	throws CIMException
	{
		Vector retVector = new Vector();
		CIMInstance[] response = null, instances = null;
		SelectList selList = null;
		SelectExp selExp = null;
		NonJoinExp nonJoinExp = null;
		QueryExp queryExp = null;

		String nameSpace = cop.getNameSpace();
		InputStream is = new ByteArrayInputStream(query.getBytes());

		// Check if caller is authorized to perform the operation
		securityCheck("execQuery", "solaris.snmp.read", cop);

		try {
		selExp = new SelectExp(query);
			selList = selExp.getSelectList();
			nonJoinExp = (NonJoinExp)(Object)selExp.getFromClause();
			queryExp = selExp.getWhereClause();
			// The whole class is enumerated and the WHERE clause is applied in memory. Without a
			// WHERE clause every instance is kept, each reduced by the select list.
			instances = enumerateInstances(cop, false, false, false, null, cls);

			Vector tmp = new Vector();

			for(int i = 0; i < instances.length; i ++) {
				if(queryExp != null) {
					if(queryExp.apply(instances[i]))	
						retVector.addElement(selList.apply(instances[i]));
				}
				else {
					retVector.addElement(selList.apply(instances[i]));
				}
			}
        	}

		catch(CIMProviderException ce) {
			throw ce;
		}

		catch (Exception e) {
                	String excepMsg = util.logException("LM_11808", 
					"LM_11812", null, e);
			throw new CIMProviderException("GENERAL_EXCEPTION", excepMsg);
        	};

		response = new CIMInstance[retVector.size()];
		retVector.toArray(response);
		return response;
	}

	
	private ArrayList verifyKeysBuildIndex(CIMObjectPath cop, CIMInstance instance)
	throws CIMException
	{
		// Builds a flat list of triples (key name, MappingType, key value) from the path's keys
		// other than SystemCreationClassName and SystemName. The path must carry at least two
		// keys, and every remaining key must have a value.
		ArrayList index = new ArrayList();
		CIMValue value = null;
		
		Vector keys = cop.getKeys();
		if (keys.size() < 2) {
			String[] extraInfo = {};
			String logmsg = util.logError("LM_11800", "LM_11809",
				extraInfo);

			throw new CIMProviderException("GENERAL_EXCEPTION", logmsg);
		}
		else {
			try {
			for (Enumeration e = keys.elements(); e.hasMoreElements();) {
				CIMProperty key = (CIMProperty)e.nextElement();
				if (!key.getName().equalsIgnoreCase("SystemCreationClassName") &&
					!key.getName().equalsIgnoreCase("SystemName")) {
						value = key.getValue();
						if (value != null) {
							index.add(key.getName());
							CIMProperty tmp = instance.getProperty(key.getName());
							// Throws when the key has no MappingType starting with "Snmp", so the
							// request is rejected before any SNMP traffic.
							index.add(getPropertyMappingType(tmp));
							index.add(value);
						}
						else {
							String[] extraInfo = {key.getName()};
							String logmsg = util.logError("LM_11800", "LM_11804",
								extraInfo);

							throw new CIMProviderException("GENERAL_EXCEPTION", logmsg);
						}
					}
				}
			}
			catch (CIMException ce) {
				throw ce;
			}
		}
		// A scalar group has no index keys. The single triple ("", SnmpInt, "0") makes makeOidList
		// append ".0" to every OID, and the empty name tells buildCimResponse not to set any key
		// property.
		if (index.size() == 0) {
			index.add("");
			index.add("SnmpInt");
			index.add(new CIMValue("0"));
		}
		return index;
	}
	/*
	 * Method verifyPropertiesMakeSnmp
	 */
	private Vector verifyPropertiesMakeSnmp(boolean getOp, CIMInstance instance,
						String propName, CIMValue newVal)
	throws CIMException
	{
		// Returns the properties to read or write. For a set, properties without a value are
		// dropped, and so, for a whole instance, are those without a TRUE Write qualifier. For both cases, keys and properties whose MappingString does not start with the
		// group's MappingString are dropped. An empty result is an error.
		Vector props = new Vector();
		CIMProperty p = null;
	
		try {
			if (!getOp) {
				if (propName == null) {
					props = instance.getProperties();
				}
				else {
					//--- Set the property value for the property we want to update
					p = instance.getProperty(propName);
					p.setValue(newVal);
					props.addElement(p);
				}
				//--- Validate that all properties to be set have valid values (i.e., values that are not null)
				//--- and, for a whole instance, are writable objects (Write qualifier)
				for (int i=0; i < props.size(); i++) {
					CIMQualifier w = ((CIMProperty)props.elementAt(i)).getQualifier("Write");
					if (((CIMProperty)props.elementAt(i)).getValue() == null || (propName == null
					    && (w == null || w.getValue() == null || !Boolean.TRUE.equals(w.getValue().getValue())))) {
						// Decrementing i re-examines the element that shifted into this slot.
						props.removeElementAt(i--);
					}
				}
			}
			else {
				//--- Either return a vector of all properties or just the specific property
				if (propName == null) {
					props = instance.getProperties();
				}
				else {
					props.addElement(instance.getProperty(propName));
				}
			}
			//--- For both get and set operations, we have to make sure that no properties
			//--- in the property vector derive from keys and that all properties derive
			//--- from the MappingString qualifier defined in the class of this instance
			String oid = getGroupOid(instance);
			for(int i = 0; i < props.size(); i++) {
				CIMProperty tmp = (CIMProperty)props.elementAt(i);
				if (tmp.getQualifier("Key") != null) {
					props.removeElementAt(i--);
					continue;
				}
				else {
					String mOid = getPropertyOid(tmp);
					//--- Make sure that the oid of the property belongs to the oid of the group
					//--- represented by this SNMPGroup (needed in case Solaris_SNMPSystem class
					//--- is used to implement relations between the SNMPSystem and SNMPMib classes)
					if (!mOid.startsWith(oid)) {
						props.removeElementAt(i--);
						continue;
					}
						
					//--- Validate the mapping type of the property
					getPropertyMappingType(tmp);
				}
			}
		}
		catch(CIMException ce) {
			throw ce;
		}
		if (props.size() == 0) {
			String[] extraInfo = {};
			String logmsg = util.logError("LM_11800", "LM_11820",
				extraInfo);

			throw new CIMProviderException("GENERAL_EXCEPTION", logmsg);
		}
		return props;
	}
			
	/*
	 * Method makeOidList
	 */
	private ArrayList makeOidList(Vector props, ArrayList index)
	throws CIMException
	{
		// Appends the instance index to every property OID. The index is read three entries at a
		// time (name, type, value), and string keys are converted to their OID form with their
		// length. Each result is the property's MappingString without its first
		// SnmpDefn.OID_PREFIX_LEN characters, plus the suffix.
		CIMProperty prop = null;
		ArrayList oids = null;
		String suffix = "";
		
		if (index.size() > 0) {
			for ( int k = 0; k < index.size(); k = k + 3) {
				String type = (String)index.get(k+1);
				Object key = ((CIMValue)index.get(k+2)).getValue();

				//--- If this is a byte array, it needs to be extracted using the Integer value of each byte
				if (type.startsWith("SnmpString")) {
					int numBytes = ((String)key).length();
					key = util.convertToOidString(numBytes, (String)key);
				}
				suffix = suffix + "." + key.toString();
			}
		}
		//--- for each of these keys, add the appropriate OID
		oids = new ArrayList(props.size());
		for (Enumeration e = props.elements(); e.hasMoreElements(); ) {
			prop = (CIMProperty)e.nextElement();
			String tOid = (String)prop.getQualifier("MappingString").getValue().getValue();
			// Output order follows props. buildSnmpSetSvar and buildCimResponse rely on this to
			// pair OIDs with properties by position.
			oids.add(tOid.substring(SnmpDefn.OID_PREFIX_LEN, tOid.length()) + suffix);
		}
		return oids;
	}

        private Vector getKeyValuePairs(CIMObjectPath cop, Vector instances)
        throws CIMException
        {
                CIMInstance inst = null;
                Vector paths = new Vector();

                // Create an object path for each instance
                for (Enumeration e = instances.elements(); e.hasMoreElements();)
                    {
			inst = (CIMInstance)e.nextElement();
			Vector keyVec = inst.getKeyValuePairs();
			CIMObjectPath key = new CIMObjectPath(cop.getObjectName(), cop.getNameSpace());
			key.setKeys(keyVec);
                    	paths.addElement(key);
                }
 
                return paths;
        }

	/*
	 * Method buildCimResponse
	 */
	
	private CIMInstance buildCimResponse(CIMClass cls, Vector propVec,
					SnmpVarBindList reqSnmpVb,
					SnmpVarBindList respSnmpVb,
					ArrayList indexEntries)
	throws CIMException
	{
		// Maps each response varbind to a property by the position of its OID in the request list,
		// so propVec must be in the same order as the requested OIDs. Returns null when no varbind
		// carried a value; callers treat that as not found.
		CIMInstance cInst = cls.newInstance();
		CIMProperty property = null;
		Vector propVector = new Vector(propVec.size());
		CIMValue value = null;

		for (Enumeration e = respSnmpVb.elements(); e.hasMoreElements();) {
			SnmpVarBind varbind = (SnmpVarBind)e.nextElement();
			if ((varbind).hasVarBindException()) {
				// Every failed varbind is skipped. Only those whose status is not 4 are traced.
				if (varbind.getValueStatus() != 4) {
					Debug.trace1("buildCimResponse:\nvalue status legend = " + varbind.getValueStatusLegend());
				}
				continue;
			}
			property = (CIMProperty)propVec.elementAt(reqSnmpVb.indexOfOid(varbind));
			value = ((CIMValue)((ArrayList)util.svarToProperty(varbind)).get(0));
			cInst.setProperty(property.getName(), value);
		}
		if (property == null) {
			return null;
		}
		else {
			//--- If we have index entries, set the appropriate properties
			if (indexEntries == null || indexEntries.size() == 0 || indexEntries.get(0).equals("")) {
				//--- No key properties set so return this result as is
				return cInst;
			}
			// Sets each key property from the index triples; the type entry is not used here.
			for (int k=0; k < indexEntries.size(); k = k + 3) {
				cInst.setProperty((String)indexEntries.get(k), ((CIMValue)indexEntries.get(k+2)));
			}
			return cInst;
		}
	}

	/*
	 * Method buildSnmpSetSvar
	 */
	
	private SnmpVarBindList buildSnmpSetSvar(Vector props, ArrayList indexes)
	throws CIMException
	{
		// indexes holds the full OIDs from makeOidList, one per property at the same position. A
		// list shorter than props throws.
		SnmpVarBindList svList = new SnmpVarBindList("SNMP Provider list");
		CIMProperty prop = null;
		
		for (int tCount = 0; tCount < props.size(); tCount++) {
			prop = (CIMProperty)props.elementAt(tCount);
			SnmpVarBind varb = util.propertyToSvar((String)indexes.get(tCount), prop);
			svList.addVarBind(varb);
		}
		return svList;
	}
	/*
	 * Method snmpGetGroupBuildResponse
	 */
	
	private CIMInstance snmpGetGroupBuildResponse(
                                CIMClass        cls,
				Vector		props,
				ArrayList 	oids,
				ArrayList	index,
                        	ConfigData 	data)
	throws CIMException
	{
		CIMInstance instance = null;
		SnmpSession session = null;
		SnmpRequest request = null;
		SnmpPeer peer = null;
		int status;

		try {
			// A new session is used for every call. It is destroyed in finally so its port is
			// released on every exit.
			peer = new SnmpPeer(data.getSystemName(), data.getPortNumber());
			peer.setSnmpParam(new SnmpParameters(data.getReadCommunity(), data.getWriteCommunity()));
			session = new SnmpSession("SimpleManager session");
			session.setDefaultPeer(peer);

			SnmpVarBindList list = new SnmpVarBindList(
				"SNMP Provider varbind list");
			for (int i = 0; i < oids.size(); i++) {
				list.addVarBind((String)oids.get(i));
			}
			request = session.snmpGetRequest(null, list);
			//-- NOTE: This is the real way to launch the request 
			if (!request.waitForCompletion(data.getReqTimeout())) {
				//--- The request timed-out
				String timeoutMsg[] = {(new Integer(data.getReqTimeout())).toString()};
				util.logError("LM_11800", 
					"LM_11823", timeoutMsg);
				// A timeout returns null instead of throwing, and callers report it as not found.
				return null;
			}
			else {
				if ((status = request.getErrorStatus()) != 0) {
					String errmsg[] = {SnmpRequest.snmpErrorToString(status)};
					String logmsg = util.logError("LM_11806", 
					"LM_11824", errmsg);
					throw new CIMProviderException("GENERAL_EXCEPTION", logmsg);
				}
			}
			//--- Build the CIM response from the snmp data returned
			instance = buildCimResponse(cls, props, list,
							request.getResponseVarBindList(), index);
			if (instance != null) {	
				// The scoping keys come from the configuration data, not from the request path.
				instance.setProperty("SystemCreationClassName", new 
						CIMValue(data.getGroupName()));
				instance.setProperty("SystemName", new 
						CIMValue(data.getSystemName()));
			}
			return instance;
		}
		catch (CIMProviderException ce) {
			throw ce;
		}
		catch (SnmpStatusException snmpe) {
			String[] excMsg =
				{data.getSystemName(), (new Integer(data.getPortNumber())).toString(),
				 snmpe.getMessage()};
			String logmsg = util.logError("LM_11806", 
					"LM_11831", excMsg);
			throw new CIMProviderException("GENERAL_EXCEPTION", logmsg);
		}
		catch (UnknownHostException u) {
			String[] excMsg = {data.getSystemName()};
			String logmsg = util.logError("LM_11806", 
					"LM_11832", excMsg);
			throw new CIMProviderException("GENERAL_EXCEPTION", logmsg);
		}
		finally {
			//--- Destroy the session associated with the request to free up the port
			if (session != null && session.isSessionActive())
				session.destroySession();
		}
	}
		
	/*
	 * Method snmpGetTableBuildResponse
	 */
	
	private Vector snmpGetTableBuildResponse(
                                CIMClass        cls,
				Vector		propsToFetch,
				ArrayList	oids, 
                        	ConfigData 	data,
				boolean		localsOnly, 
                        	boolean		includeQuals,
				boolean		includeClassOrig,
        			String[]	propList)
	throws CIMException
	{
		CIMInstance instance = null;
		ArrayList index = new ArrayList();
		CIMProperty prop = null;
		SnmpSession session = null;
		SnmpRequest request = null;
		SnmpPeer peer = null;
		int status;
		String currIndex, prevIndex, firstIndex;
		firstIndex = prevIndex = currIndex = "";
		Vector instances = new Vector();
		// Detect when iteration is complete
		boolean iterationComplete = false;

		try {
			peer = new SnmpPeer(data.getSystemName(), data.getPortNumber());
			peer.setSnmpParam(new SnmpParameters(data.getReadCommunity(), data.getWriteCommunity()));
			session = new SnmpSession("SimpleManager session");
			session.setDefaultPeer(peer);
						
			// Get the "index" property types of the Cim class
			ArrayList indices = getOrderedIndexTypes(cls.newInstance());
				
			while (!iterationComplete) {
				SnmpVarBindList list = new SnmpVarBindList("varbind list");
				for (int i = 0; i < oids.size(); i++) {
					// prevIndex is empty on the first round, so the walk starts just before the
					// first row of each column.
					list.addVarBind(((String)oids.get(i)) + prevIndex);
				}
				request = session.snmpGetNextRequest(null, list);
				//-- NOTE: This is the real way to launch the request 
				if (!request.waitForCompletion(data.getReqTimeout())) {
					//--- The request timed-out
					String timeoutMsg[] = {(new Integer(data.getReqTimeout())).toString()};
					util.logError("LM_11800", 
						"LM_11823", timeoutMsg);
					// A timeout ends the walk without an exception. The rows gathered so far are
					// still returned.
					iterationComplete = true;
				}
				else {
					if ((status = request.getErrorStatus()) != 0) {
						String errmsg[] = {SnmpRequest.snmpErrorToString(status)};
						String logmsg = util.logError("LM_11807", 
							"LM_11824", errmsg);
						throw new CIMProviderException("GENERAL_EXCEPTION", logmsg);
					}

					SnmpVarBindList respVbList =
						request.getResponseVarBindList();
					
					//--- Now iterate over each returned SnmpVarBind and construct a
					//--- single CIMInstance with all properties generated
					instance = cls.newInstance();
					for (Enumeration e = respVbList.elements(); e.hasMoreElements();) {
						SnmpVarBind svb = (SnmpVarBind)e.nextElement();
						//--- Check if this oid identifies the beginning or end of a new table row
						String tOid = svb.getOid().toString();
						int oidIndex = -1;

						int oidsSize = oids.size();
						for ( int i = 0; i < oidsSize; i++ ) {
							String tempOid = (String) oids.get(i);
							if (tOid.startsWith(tempOid + ".") ) {
								oidIndex = i;
								// Only the first matching varbind of a round fixes the row index
								// and fills the key properties. Later varbinds of the same round
								// are taken to belong to the same row.
								if (currIndex.length() == 0) {
									currIndex = tOid.substring(tempOid.length(), tOid.length());

									setIndexProperties(instance,
										currIndex, 
										indices);
									if (firstIndex.length() == 0) {
										firstIndex = currIndex;
									}
									break;
								}
							}
						}
						
						// When the end of MIB is reached, the MIB OID value is 'null type'
						int valueStatus = svb.getValueStatus();
						if ( valueStatus == 5 )
							iterationComplete = true;

						// Stop at the end of the MIB view or on an oid outside the requested columns
						if ( (iterationComplete || oidIndex <= -1) ) {
							prop = null;
							break;
						}
						//--- Add the property of the matching column to the instance
						//--- we are constructing
						prop = (CIMProperty)propsToFetch.elementAt(oidIndex);
						CIMValue value = ((CIMValue)((ArrayList)util.svarToProperty(svb)).get(0));
						instance.setProperty(prop.getName(), value);
					}
					//--- Check if we have already fetched the previous row (this happens when we retrieve the last row)
					if (prop == null || (!prevIndex.equals("") && firstIndex.equals(currIndex))) {
						iterationComplete = true;
					}
					else {
						//--- Set the name of the group that identified as the scoping class
						instance.setProperty("SystemCreationClassName", new 
								CIMValue(data.getGroupName()));
						//--- Set the system name property for the instance
						instance.setProperty("SystemName", new 
								CIMValue(data.getSystemName()));
					
						if (localsOnly)
        						instance = instance.localElements();
					
						instance = instance.filterProperties(propList, includeQuals, includeClassOrig);
						instances.addElement(instance);
					}
					// This round's index becomes the starting point of the next GetNext. currIndex
					// is reset so the first match of the next round sets it again.
					prevIndex = currIndex;
					currIndex = "";
				}
			}
		}
			
		catch (CIMProviderException ce) {
			throw ce;
		}
		catch (SnmpStatusException snmpe) {
			String[] excMsg =
				{data.getSystemName(), (new Integer(data.getPortNumber())).toString(),
				 snmpe.getMessage()};
			String logmsg = util.logError("LM_11806", 
					"LM_11831", excMsg);
			throw new CIMProviderException("GENERAL_EXCEPTION", logmsg);
		}
		catch (UnknownHostException u) {
			String[] excMsg = {data.getSystemName()};
			String logmsg = util.logError("LM_11806", 
					"LM_11832", excMsg);
			throw new CIMProviderException("GENERAL_EXCEPTION", logmsg);
		}
		finally {
			//--- Destroy the session associated with the request to free up the port
			if (session != null && session.isSessionActive())
				session.destroySession();
		}
		return instances;
	}
			
	/*
	 * Method snmpSetGroup
	 */
	private void snmpSetGroup(Vector props, ArrayList oids, ConfigData data)
	throws CIMException
	{
		SnmpSession session = null;
		SnmpRequest request = null;
		SnmpPeer peer = null;
		int status;

		try {
			peer = new SnmpPeer(data.getSystemName(), data.getPortNumber());
			peer.setSnmpParam(new SnmpParameters(data.getReadCommunity(), data.getWriteCommunity()));
			session = new SnmpSession("SimpleManager session");
			session.setDefaultPeer(peer);
			// The OID list must be aligned with props; buildSnmpSetSvar pairs them by position.
			request = session.snmpSetRequest(null, buildSnmpSetSvar(props, oids));
			//-- NOTE: This is the real way to launch the request 
			if (!request.waitForCompletion(data.getReqTimeout())) {
				//--- The request timed-out
				String timeoutMsg[] = {(new Integer(data.getReqTimeout())).toString()};
				// A timeout is logged and reported to the caller as a failed set.
				String logmsg = util.logError("LM_11800", 
					"LM_11823", timeoutMsg);
				throw new CIMProviderException("GENERAL_EXCEPTION", logmsg);
			}
			else {
				if ((status = request.getErrorStatus()) != 0) {
					String errmsg[] = {SnmpRequest.snmpErrorToString(status)};
					String logmsg = util.logError("LM_11805", 
							"LM_11824", errmsg);
					throw new CIMProviderException("GENERAL_EXCEPTION", logmsg);
				}
				request.getResponseVarBindList();
			}
		}
		catch (CIMProviderException ce) {
			throw ce;
		}
		catch (SnmpStatusException snmpe) {
			String[] excMsg =
				{data.getSystemName(), (new Integer(data.getPortNumber())).toString(),
				 snmpe.getMessage()};
			String logmsg = util.logError("LM_11805", 
					"LM_11831", excMsg);
			throw new CIMProviderException("GENERAL_EXCEPTION", logmsg);
		}
		catch (UnknownHostException u) {
			String[] excMsg = {data.getSystemName()};
			String logmsg = util.logError("LM_11805", 
					"LM_11832", excMsg);
			throw new CIMProviderException("GENERAL_EXCEPTION", logmsg);
		}
		finally {
			//--- Destroy the session associated with the request to free up the port
			if (session != null && session.isSessionActive())
				session.destroySession();
		}
	}

	//********************************************************************
        //***                                                              ***
	//*****       getConfiguration information                       ******
	//***                                                              ***
	//********************************************************************
	private ConfigData getConfigInfo(CIMObjectPath 	cop,
		String 	system,
		String 	group)
	{
		CIMInstance confInstance = null;
		// Starts from the ConfigData defaults. These are overridden from Solaris_SNMPGroupConf for
		// this system and group, or, when that instance cannot be read, from
		// Solaris_SNMPSystemConf for the system alone. Lookup failures are swallowed and the
		// defaults stay.
		ConfigData data = new ConfigData();

		// group name is obtained either from group parameter in case
		// of association traversal or from CIMObjectPath
		if (group == null)
			group = cop.getObjectName();
		data.setGroupName(group);
		// Set configuration data to defaults and return if no systemName
		// property value available; configuration data not needed
		// for the functioning of enumInstanceNames ...
		if (system == null) {
			// Without a system name no configuration is looked up, and the host stays at its
			// default.
			return data;
		}
		else {
			data.setSystemName(system);
		}
		try {
			if (group != null && group.length() > 0) {
				CIMObjectPath confPath =
					new CIMObjectPath("Solaris_SNMPGroupConf",
							  cop.getNameSpace());

				confPath.addKey("SystemName", new CIMValue(system));
				confPath.addKey("GroupName", new CIMValue(group));
				try {
					confInstance = cimomhandle.getInstance(confPath, true, true, true, null);
				}
				catch (CIMException ce) {
				}
			}
			//--- If we get here and the configuration instance is null, then we didn't get
			//--- back any group related configuration information. So, fetch the system
			//--- related information
			if (confInstance == null) {
				CIMObjectPath confPath =
					new CIMObjectPath("Solaris_SNMPSystemConf",
							  cop.getNameSpace());

				confPath.addKey("SystemName", new CIMValue(system));

				try {
					confInstance = cimomhandle.getInstance(confPath, true, true, true, null);
				}
				catch (CIMException ce) {
				}
			}
			if (confInstance != null) {
				// If any of the following properties is null, the default is used
				CIMValue cv = confInstance.getProperty("PortNumber").getValue();
				if (cv != null)
					data.setPortNumber(((UnsignedInt32)cv.getValue()).intValue());

 				cv = confInstance.getProperty("RequestTimeout").getValue();
				if (cv != null)
					data.setReqTimeout(((UnsignedInt32)cv.getValue()).intValue());

 				cv = confInstance.getProperty("ReadCommunity").getValue();
				if (cv != null)
					data.setReadCommunity((String)cv.getValue());

 				cv = confInstance.getProperty("WriteCommunity").getValue();
				if (cv != null)
					data.setWriteCommunity((String)cv.getValue());
			}
		}
		catch (Exception e) {
			// If the configuration instance can't be got at,
			// continue with default property values
		}
		return data;
	}
				
	//***************************************************************************
	// Method to return the group name of the associated MIB class
	private String getAssocGroupName(CIMObjectPath cop)
	{
		// Removes the last "_SNMP_System".length() characters, which is 12. Example:
		// "Foo_SNMP_System" gives "Foo". Only the length is used; the ending itself is not
		// compared.
		String inClass = cop.getObjectName(); // Will give the name of the group
		int lIndex  = inClass.length();
		int suffix = "_SNMP_System".length();
		return inClass.substring(0, (lIndex - suffix));
	}

	//***************************************************************************
	// Method to return the value of the given key (the system name)
	private String getSystemName(CIMObjectPath cop, String keyName)
	{
		// Returns the value of the last key whose name matches keyName ignoring case. Returns null
		// when there is no such key or its value is null.
		String systemName = null;
		for (Enumeration e = cop.getKeys().elements(); e.hasMoreElements();) {
			CIMProperty prop = (CIMProperty)e.nextElement();
			if (prop.getName().equalsIgnoreCase(keyName)) {
				CIMValue cv = prop.getValue();
				if (cv != null) {
					systemName = (String)cv.getValue();
				}
			}
		}
		return systemName;
	}

	//***************************************************************************
	//Method to return the oid corresponding to the MIB group that contains this property

	private String getGroupOid(CIMInstance ins)
	throws CIMException
	{
		// Uses the first MappingString qualifier of the instance. A missing or null qualifier, or
		// a value not starting with "snmp:", is logged and rethrown as a provider exception.
		CIMQualifier qualifier = null;
		String oid = null;
		CIMValue value = null;
	
		try {
			for (Enumeration e = ins.getQualifiers().elements(); e.hasMoreElements(); ) {
				CIMQualifier qual = (CIMQualifier)e.nextElement();
				if (qual.getName().equalsIgnoreCase("MappingString")) {
					qualifier = qual;
					break;
				}
			}
			if (qualifier == null)
				throw new CIMException("CIM_ERR_INVALID_PARAMETER");
			value = qualifier.getValue();
			if (value == null)
				throw new CIMException("CIM_ERR_INVALID_PARAMETER");
			oid = (String)value.getValue();
			if (!oid.startsWith("snmp:"))
				throw new CIMException("CIM_ERR_INVALID_PARAMETER");
			return oid;
		}
		catch (CIMException ce) {
			String[] extraInfo = {"MappingString"};
			String logmsg = util.logError("LM_11800", "LM_11825",
				extraInfo);

			throw new CIMProviderException("GENERAL_EXCEPTION", logmsg);
		}
	}
	//***************************************************************************
	//Method to return the oid corresponding to the MIB object that contains this property

	private String getPropertyOid(CIMProperty prop)
	throws CIMException
	{
		// Same rules as getGroupOid, applied to one property's own qualifier.
		CIMQualifier qualifier = null;
		String oid = null;
		CIMValue value = null;
	
		try {
			qualifier = prop.getQualifier("MappingString");
			if (qualifier == null)
				throw new CIMException("CIM_ERR_INVALID_PARAMETER");
			value = qualifier.getValue();
			if (value == null)
				throw new CIMException("CIM_ERR_INVALID_PARAMETER");
			oid = (String)value.getValue();
			if (!oid.startsWith("snmp:"))
				throw new CIMException("CIM_ERR_INVALID_PARAMETER");
			return oid;
		}
		catch (CIMException ce) {
			String[] extraInfo = {"MappingString", prop.getName()};
			String logmsg = util.logError("LM_11800", "LM_11826",
				extraInfo);

			throw new CIMProviderException("GENERAL_EXCEPTION", logmsg);
		}
	}
	//***************************************************************************
	//Method to return the type of the MIB object that contains this property

	private String getPropertyMappingType(CIMProperty prop)
	throws CIMException
	{
		// The mapping type must start with "Snmp"; anything else fails the request.
		CIMQualifier qualifier = null;
		String type = null;
		CIMValue value = null;
	
		try {
			qualifier = prop.getQualifier("MappingType");
			if (qualifier == null)
				throw new CIMException("CIM_ERR_INVALID_PARAMETER");
			value = qualifier.getValue();
			if (value == null)
				throw new CIMException("CIM_ERR_INVALID_PARAMETER");
			type = (String)value.getValue();
			if (!type.startsWith("Snmp"))
				throw new CIMException("CIM_ERR_INVALID_PARAMETER");
		}
		catch (CIMException ce) {
			String[] extraInfo = {"MappingType", prop.getName()};
			String logmsg = util.logError("LM_11800", "LM_11826",
				extraInfo);

			throw new CIMProviderException("GENERAL_EXCEPTION", logmsg);
		}

		return type;
	}

	//***************************************************************************
	//***     Given an instance, build an array that contains the name and mapping type of the property

	private ArrayList getOrderedIndexTypes(CIMInstance instance)
	throws CIMException
	{
		// Returns name, type, name, type... for the key properties that are not propagated.
		ArrayList keyTypes = new ArrayList();
		Enumeration e1 = instance.getProperties().elements();

		while (e1.hasMoreElements()) {
			CIMProperty p = (CIMProperty)e1.nextElement();

			if (p.getQualifier("Propagated") != null)
				continue;

			if (p.getQualifier("Key") == null)
				continue;

			String type = getPropertyMappingType(p);
			keyTypes.add(p.getName());
			keyTypes.add(type);
		}
		return keyTypes;
	}

	//***************************************************************************
	//***     Given an instance and an oid index suffix, set the key properties from the index

	private void setIndexProperties(CIMInstance proto,
					String keys,
					ArrayList keyarray)
	throws CIMException
	{
		// Decodes an OID index suffix into key properties. The suffix starts with a dot and is
		// read left to right by mapping type: SnmpInt takes one sub-identifier, SnmpIpAddress
		// takes four, and SnmpString or SnmpStringFixed take a length followed by that many byte
		// values. Example: types (SnmpInt, SnmpString) with ".2.3.97.98.99" give 2 and "abc".
		// Leftover sub-identifiers or an unknown type are errors.
		String type = null;
		String key = null;
		String name = null;

		try {
			String tempkeys;
			// With no key types the suffix is ignored entirely, so a class without keys never
			// fails the leftover check.
			if (keyarray.size() == 0) {
				tempkeys = "";
			}
			else {
				tempkeys = keys;
			}

			for (int i=0; i < keyarray.size(); i = i + 2) {
				name = (String)keyarray.get(i);
				CIMValue value = null;
				type = (String)keyarray.get(i+1);
				int m = 0;
				// Get an Integer
				if (type.equalsIgnoreCase("SnmpInt")) {
					m = tempkeys.indexOf('.', 1);
					if (m == -1) {
						m = tempkeys.length();
					}
					key = tempkeys.substring(1, m);
					Integer val = new Integer(key);
					value = new CIMValue(val);
				}
				// Get an IP address
				else if (type.equalsIgnoreCase("SnmpIpAddress")) {
					m = 0;
					for (int j=0; j < 4; j++) {
						m = tempkeys.indexOf('.', m+1);
						if (m == -1 && j == 3) {
							m = tempkeys.length();
						}
					}
					key = tempkeys.substring(1, m);
					value = new CIMValue(key);
				}
				// Get a string
				else if (type.equalsIgnoreCase("SnmpString") ||
					 type.equalsIgnoreCase("SnmpStringFixed")) {
					m = tempkeys.indexOf('.', 1);
					if (m == -1) {
						m = tempkeys.length();
					}
					// Get the number of bytes from the oid instance
					key = tempkeys.substring(1, m);
					int numbytes = (new Integer(key)).intValue();
					// Get the bytes from the oid instance
					int olde = m;
					StringBuffer tempstr = new StringBuffer();
					for (int k = 0; k < numbytes; k++) {
						m = tempkeys.indexOf('.', olde+1);
						if (m == -1 && k == numbytes - 1) {
							m = tempkeys.length();
						}
						key = tempkeys.substring(olde + 1, m);
						// Each sub-identifier is one byte value of the string, from 0 to 255.
						int temp = Integer.parseInt(key);
						tempstr.append((char)temp);
						olde = m;
					}
					value = new CIMValue(tempstr.toString());
				}
				else {
					String[] extraInfo = { type };
					String logmsg = util.logError("LM_11807",
							"LM_11828", extraInfo);
					throw new CIMProviderException("GENERAL_EXCEPTION", logmsg);
				}
				//--- Chop off oid suffix for current key property and store name/value pair into
				//--- the property vector
				tempkeys = tempkeys.substring(m, tempkeys.length());
				proto.setProperty(name, value);
			}

			//--- Check if we have an oid suffix left over which cannot be mapped to properties
			if (tempkeys.length() > 0) {
				String logmsg = util.logError("LM_11807", 
					"LM_11833", 
					new String[] {keys, tempkeys});
				throw new CIMProviderException("GENERAL_EXCEPTION", logmsg);
			}
		}
		catch (CIMProviderException ce) {
			throw ce;
		}
		catch (Exception e) {
			String logmsg = util.logException("LM_11807", "LM_11827",
					null, e);
			throw new CIMProviderException("GENERAL_EXCEPTION", logmsg);
		}
	}

	// Check to see if the user has permission to access the requested SNMP namespace 
	private void securityCheck(String method, String right,
				  CIMObjectPath path)
	throws CIMException
	{
		// A denied right is rethrown as a logged GENERAL_EXCEPTION that names the calling method.
		try {
			provUtil.checkRights(right, path);
		}
		catch (CIMSecurityException ce) {
			String logmsg = util.logError("LM_11800", 
					"LM_11802", new String[] {method});
			throw new CIMProviderException("GENERAL_EXCEPTION", logmsg);
		}
	}
}
