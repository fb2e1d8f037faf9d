package com.sun.wbem.solarisprovider.usermgr.groups;

import com.sun.wbem.solarisprovider.common.ProviderException;
import com.sun.wbem.solarisprovider.common.ProviderFilter;
import com.sun.wbem.solarisprovider.usermgr.common.FilterItem;
import com.sun.wbem.solarisprovider.usermgr.common.ListProperties;
import com.sun.wbem.solarisprovider.usermgr.common.SolServerException;
import com.sun.wbem.solarisprovider.usermgr.common.UMgrProvider;
import com.sun.wbem.solarisprovider.usermgr.users.SolarisPasswdTable;
import com.sun.wbem.solarisprovider.usermgr.users.UserObj;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.log.BSMAudit;
import com.sun.wbem.utility.log.BSMAuditException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMMethodException;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.MethodProvider;
import javax.wbem.query.NonJoinExp;
import javax.wbem.query.QueryExp;
import javax.wbem.query.SelectExp;
import javax.wbem.query.SelectList;
import javax.wbem.query.WQLParser;

/**
 * CIMOM Instance provider that implements user group account management for Solaris
 *
 * @see SolarisGroupTable
 * @see GroupObj
 *
 */

public class Solaris_UserGroup extends UMgrProvider implements Authorizable, MethodProvider {
	/** 
	* CIM class element for the GroupName
	* used for request processing
	**/
	private static final String GROUP_NAME = "GroupName";
	
	/** 
	* CIM class element for the GroupID
	* used for request processing
	**/
	private static final String GROUP_ID = "GroupID";
	
	/** 
	* member names optional class field
	* used for request processing
	**/
	private static final String MEMBER_NAMES = "GroupMembers";
	
	/** 
	* CIM class element for the OSType
	**/
	private static final String OS_TYPE = "OSType";
	
	/** 
	* the group class
	**/
	private static final String GROUP_CLASS = "Solaris_UserGroup";
	
	/** 
	* creates the object representation of the CIM instance in the naming service
	* classname: Solaris_UserGroup
	* @param path used to create the group object
	* @param ci CIM instance containing namespace, class name, and key property data
	* @see Solaris_UserGroup
	**/
	public javax.wbem.cim.CIMObjectPath createInstance(javax.wbem.cim.CIMObjectPath path, javax.wbem.cim.CIMInstance ci) throws javax.wbem.cim.CIMException 
	{
		// Write authorization is checked before the scope is read or any table is opened.
		checkRights("solaris.admin.usermgr.write", path);

		GroupObj currGroup = null;
		SolarisGroupTable srvTable = null;

		// Get the scope
		String scope = null;
		try {
			scope = provUtil.getMgmtScope(path);
		} catch (javax.wbem.cim.CIMException e) {
			// getKeys leaves one empty slot at the end. It is filled with the name of the missing
			// item, so a path with three keys yields four message details, the last being "Scope".
			String[] detailKeys = getKeys(path);
			detailKeys[detailKeys.length - 1] = "Scope";
			String errStr = logUtil.writeLog(providerName, "LM_2310", "LM_2187", detailKeys, 
										  path.toString(), true, 0 ,2);
			// The message is replaced with the logged text, but the CIM error ID of the original
			// exception is kept.
			throw new javax.wbem.cim.CIMException(e.getID(), errStr);
		}

		// Convert CIMInstance to GroupObj;
		currGroup = cimToGroup(ci);

		// Open the group table
		srvTable = new SolarisGroupTable(scope);


		if (currGroup == null) {
			String[] detailKeys = getKeys(path);
			detailKeys[detailKeys.length - 1] = "the Group Object";
			String errStr = logUtil.writeLog(providerName, "LM_2310", "LM_2187", detailKeys, 
										  path.toString(), true, 0 ,2);
			throw new CIMProviderException("CIM_ERR_FAILED", errStr);
		}

		String groupID = currGroup.getGroupID();
		// Parsing as long lets a value above Integer.MAX_VALUE be detected instead of overflowing.
		// For example, "2147483648" is rejected and "2147483647" passes.
		long gidvalue = -1;
		try {
			gidvalue = Long.parseLong(groupID);
		} catch (NumberFormatException nfe) {
			// A missing or non-numeric GID is rejected below with the range error.
		}
		if (gidvalue < 0 || gidvalue > Integer.MAX_VALUE) {
			String [] msgIds = {groupID};
			String errStr = logUtil.writeLog(providerName, "LM_2013", "LM_2198", msgIds, null, false, 0 ,2);
			throw new CIMProviderException("GENERAL_EXCEPTION", errStr);
		}
	
		// Add a group row
		try {
			// The row is only written after the ID range check, so an out-of-range GID leaves the
			// table untouched.
			srvTable.addGroupRow(currGroup);
		} catch (SolServerException srve) {
			String errMessage = writeLog(2, srve);
			throw new CIMProviderException("GENERAL_EXCEPTION", errMessage);
		} catch (DirectoryTableException dte) {
			String errMessage = writeLog(2, dte);
			throw new CIMProviderException("GENERAL_EXCEPTION", errMessage);
		}

		// Create and return the new object path
		javax.wbem.cim.CIMObjectPath objPath = new javax.wbem.cim.CIMObjectPath(path.getObjectName(), path.getNameSpace());
		// The returned path carries the same four keys that enumerateInstanceNames builds, so
		// clients can use it directly with getInstance.
		objPath.addKey("SystemCreationClassName", new javax.wbem.cim.CIMValue(provUtil.getScopeClassType(scope)));
		objPath.addKey("SystemName", new javax.wbem.cim.CIMValue(provUtil.getScopeDomainName(scope)));
		objPath.addKey("GroupName", new javax.wbem.cim.CIMValue(currGroup.getGroupName()));
		objPath.addKey("GroupID", new javax.wbem.cim.CIMValue(currGroup.getGroupID()));
		
		// The success message is logged only after the row was added.
		writeLog(0, "LM_2012", "LM_2084", currGroup.getGroupName(), null, null, null);
		return objPath;
	}


	/** 
	* updates the object representation in the naming service with values from the CIM instance 
	* classname: Solaris_UserGroup
	* @param 		<b>path</b> used to identify the group object
	* @param 		<b>ci</b> CIM instance containing namespace, class name, and key property data
	* @see Solaris_UserGroup
	**/
	public void setInstance(javax.wbem.cim.CIMObjectPath path, javax.wbem.cim.CIMInstance ci) throws javax.wbem.cim.CIMException 
	{

		// Check authorization
		checkRights("solaris.admin.usermgr.write", path);

		// Get the scope
		String scope = null;
		try {
			scope = provUtil.getMgmtScope(path);
		} catch (javax.wbem.cim.CIMException e) {
			String[] detailKeys = getKeys(path);
			detailKeys[detailKeys.length - 1] = "Scope";
			String errStr = logUtil.writeLog(providerName, "LM_2310", "LM_2187", detailKeys, 
										  path.toString(), true, 0 ,2);
			throw new javax.wbem.cim.CIMException(e.getID(), errStr);
		}

		// Get the group name from the path
		String name = null;
		String id = null;
		// Key names match case-insensitively. If a key occurs twice, the last value wins.
		Enumeration pathKeys = path.getKeys().elements();
		while (pathKeys.hasMoreElements()) {
			CIMProperty currKey = (CIMProperty) pathKeys.nextElement();
			if (currKey.getName().equalsIgnoreCase(GROUP_NAME))
				name = (String) currKey.getValue().getValue();
			if (currKey.getName().equalsIgnoreCase(GROUP_ID))
				id = (String) currKey.getValue().getValue();

		} // End while pathKeys

		// GroupName is required in the path. GroupID is optional.
		if (name == null) {
			String[] detailKeys = getKeys(path);
			detailKeys[detailKeys.length - 1] = "Group Name";
			String errStr = logUtil.writeLog(providerName, "LM_2310", "LM_2187", detailKeys, 
										  path.toString(), true, 0 ,2);
			throw new javax.wbem.cim.CIMException("CIM_ERR_FAILED", errStr);
		}

	   	SolarisGroupTable srvTable = null;
	    	GroupObj currGroup = null;

		// First create an empty GroupObj with the name
		GroupObj keyGroup = new GroupObj(name);

		// Get the GID
		if ((id == null) || (id.equals("")) ) {
			try {
	    			currGroup = new SolarisGroupTable(scope).getGroupRow(keyGroup);
			} catch (DirectoryTableException dtbe) {
				writeLog(2, dtbe);
				throw new CIMProviderException("GENERAL_EXCEPTION", dtbe.getMessage());
			} catch (SolServerException sse) {
				writeLog(2, sse);
				throw new CIMProviderException("GENERAL_EXCEPTION", sse.getMessage());
			}
			// If no row matches the name, keyGroup stays without an ID, and the lookup below
			// decides whether the group exists.
			if (currGroup != null) {		     
				// Get the id from the stored group
				id = currGroup.getGroupID();
				if(id != null)
					keyGroup.setGroupID(id);
			}
		} else {
			keyGroup.setGroupID(id);
		}

		// Open the table to get access to the current group
		currGroup = null;
		try {
			srvTable = new SolarisGroupTable(scope);
			currGroup = srvTable.getGroupRow(keyGroup);
		} catch (DirectoryTableException dte) {
			String errMessage = writeLog(2, dte);
			throw new CIMProviderException("GENERAL_EXCEPTION", errMessage);
		} catch (SolServerException sse) {
			writeLog(2, sse);
			throw new CIMProviderException("GENERAL_EXCEPTION", sse.getMessage());
		}


		// The not-found case logs both name and ID before failing.
		if(currGroup == null) {
			writeLog(1, "LM_2017", "LM_2189", name, id, null, null);
			throw new CIMProviderException("CIM_ERR_NOT_FOUND");
		}

		// Convert CIMInstance to GroupObj;
		GroupObj newGroup = cimToGroup(ci);
		// An instance without a GID keeps the stored GID, so setInstance never clears the GID.
		if(newGroup.getGroupID() == null || newGroup.getGroupID().equals("")) {
			newGroup.setGroupID(currGroup.getGroupID());
		}
		
		
		
		boolean deletedOldMember=false;
		boolean addedNewMember=false;
		boolean changedUIDorGID=false;
		// Generate the audit events if necessary
		String [] oldGroupUsers = newGroup.getGroupUsers();
		// oldGroupUsers holds the members from the incoming instance and newGroupUsers the members
		// of the stored row. The flags below only choose which audit event is written; they do not
		// affect what modifyGroupRow stores.
		String [] newGroupUsers = currGroup.getGroupUsers();		
		// The incoming instance has no members but the stored row has some. This is audited as a
		// removal, with an empty member string.
		if ((oldGroupUsers == null)&&(newGroupUsers!=null)) {
			deletedOldMember=true;
			addedNewMember=false;
		} else if ((oldGroupUsers != null)&& (newGroupUsers==null) ) {
			deletedOldMember=false;
			addedNewMember=true;
		} else if ((oldGroupUsers == null)&&(newGroupUsers==null) ) {
			changedUIDorGID=false;
		} else if (oldGroupUsers.length == newGroupUsers.length) {
			// Lists of equal length are compared position by position, so the same members in a
			// different order count as a change. Lists of different lengths always count as a
			// change (the final else).
			for(int i=0; i< newGroupUsers.length; i++) {
				if (!newGroupUsers[i].equals(oldGroupUsers[i]))
					changedUIDorGID=true;
			}
		}  else {
			changedUIDorGID=true;
		}
		
		try {
			srvTable.modifyGroupRow(newGroup);
		} catch (SolServerException srve) {
			try {
			// The audit event is still written when the modify fails, but with -1 in place of the
			// 0 used on success. A BSMAuditException is swallowed so that the directory error
			// below is the one reported.
			if ((deletedOldMember) || (addedNewMember) || (changedUIDorGID)) {
				if ((deletedOldMember)&&(!addedNewMember)) {
					BSMAudit.auditModifyByGroup("", currGroup.getGroupID(), -1, cimomhandle.getCurrentUser(), cimomhandle.getCurrentClientHost(), cimomhandle.getCurrentAuditId());
				} else if (((addedNewMember)&&(!deletedOldMember)) || (changedUIDorGID) ) {
					BSMAudit.auditModifyByGroup(SolarisGroupTable.formatMembersIntoString(newGroup.getGroupUsers()), currGroup.getGroupID(), -1, cimomhandle.getCurrentUser(), cimomhandle.getCurrentClientHost(), cimomhandle.getCurrentAuditId());
				}
			}
			} catch (BSMAuditException e) {
			}
			String errMessage = writeLog(2, srve);
			throw new CIMProviderException("GENERAL_EXCEPTION", errMessage);
		} catch (DirectoryTableException dte) {
			try {
			if ((deletedOldMember) || (addedNewMember) || (changedUIDorGID)) {
				if ((deletedOldMember)&&(!addedNewMember)) {
					BSMAudit.auditModifyByGroup("", currGroup.getGroupID(), -1, cimomhandle.getCurrentUser(), cimomhandle.getCurrentClientHost(), cimomhandle.getCurrentAuditId());
				} else if (((addedNewMember)&&(!deletedOldMember)) || (changedUIDorGID) ) {
					BSMAudit.auditModifyByGroup(SolarisGroupTable.formatMembersIntoString(newGroup.getGroupUsers()), currGroup.getGroupID(), -1, cimomhandle.getCurrentUser(), cimomhandle.getCurrentClientHost(), cimomhandle.getCurrentAuditId());
				}
			}
			} catch (BSMAuditException e) {
			}
			String errMessage = writeLog(2, dte);
			throw new CIMProviderException("GENERAL_EXCEPTION", errMessage);
		}
		try {
			// Success path: the same event selection as the failure handlers, with 0 as the status
			// argument.
			if ((deletedOldMember) || (addedNewMember) || (changedUIDorGID)) {
				if ((deletedOldMember)&&(!addedNewMember)) {
					BSMAudit.auditModifyByGroup("", currGroup.getGroupID(), 0, cimomhandle.getCurrentUser(), cimomhandle.getCurrentClientHost(), cimomhandle.getCurrentAuditId());
				} else if (((addedNewMember)&&(!deletedOldMember)) || (changedUIDorGID) ) {
					BSMAudit.auditModifyByGroup(SolarisGroupTable.formatMembersIntoString(newGroup.getGroupUsers()), currGroup.getGroupID(), 0, cimomhandle.getCurrentUser(), cimomhandle.getCurrentClientHost(), cimomhandle.getCurrentAuditId());
				}
			}
		} catch (BSMAuditException e) {
		}

		writeLog(0, "LM_2016", "LM_2081", name, null, null, null);
	}


	/** 
	* removes an object instance from the naming service 
	* <p>classname: Solaris_UserGroup
	* @param 		<b>path</b> used to identify the group object
	**/	
	public void deleteInstance(javax.wbem.cim.CIMObjectPath path) throws javax.wbem.cim.CIMException
	{
		// Check authorization
		checkRights("solaris.admin.usermgr.write", path);

		// Get the scope
		String scope = null;
		try {
			scope = provUtil.getMgmtScope(path);
		} catch (javax.wbem.cim.CIMException e) {
			String[] detailKeys = getKeys(path);
			detailKeys[detailKeys.length - 1] = "Scope";
			String errStr = logUtil.writeLog(providerName, "LM_2310", "LM_2187", detailKeys, 
										  path.toString(), true, 0 ,2);
			throw new javax.wbem.cim.CIMException(e.getID(), errStr);
		}

		// Get the group name from the path
		String name = null;
		String id = null;
		Enumeration pathKeys = path.getKeys().elements();
		while (pathKeys.hasMoreElements()) {
			CIMProperty currKey = (CIMProperty) pathKeys.nextElement();
			if (currKey.getName().equalsIgnoreCase(GROUP_NAME))
				name = (String) currKey.getValue().getValue();
			if (currKey.getName().equalsIgnoreCase(GROUP_ID))
				id = (String) currKey.getValue().getValue();
		}
		if (name == null) {
			String[] detailKeys = getKeys(path);
			detailKeys[detailKeys.length - 1] = "Group Name";
			String errStr = logUtil.writeLog(providerName, "LM_2310", "LM_2187", detailKeys, 
										  path.toString(), true, 0 ,2);
			throw new javax.wbem.cim.CIMException("CIM_ERR_FAILED", errStr);
		}

		// Generate the GroupObj with the name 
		GroupObj currGroup = new GroupObj(name);
	   	SolarisGroupTable srvTable = null;

		// A caller-supplied ID must pass checkID before anything is changed. IDs below 100 and the
		// reserved IDs listed in checkID cannot be deleted this way.
		if (id != null) {
			currGroup.setGroupID(id);
			checkID(id);
		} else {
			GroupObj keyGroup = new GroupObj(name);
			try {
				srvTable = new SolarisGroupTable(scope);
	    			keyGroup = srvTable.getGroupRow(currGroup);
			} catch (DirectoryTableException dtbe) {
				writeLog(2, dtbe);
				throw new CIMProviderException("GENERAL_EXCEPTION", dtbe.getMessage());
			} catch (SolServerException sse) {
				writeLog(2, sse);
				throw new CIMProviderException("GENERAL_EXCEPTION", sse.getMessage());
			}

			// If no row matches the name, currGroup keeps no ID and checkID is not run. The delete
			// below then runs with the name alone.
			if (keyGroup != null) {		     
				// Get the id from the stored group
				id = keyGroup.getGroupID();
				if(id != null) {
					currGroup.setGroupID(id);
					checkID(id);
				}
			}
		}

	   	// Before the group row is removed, every user whose primary group ID matches this group is
	   	// moved to "staff". The filter matches users on the group ID resolved above.
	   	try {
			// Find all the users with the primarygroup = currGroup
			// and set group=staff if found
			// Open usertable to get all the Users
			// see filter below for 'getAllPasswdRows'
			ListProperties props = new ListProperties();
			FilterItem filter = 
				new FilterItem("filter_group_id",
						5, currGroup.getGroupID(), 1);
			Vector v = null;
			v = new Vector(1);
			v.addElement(filter);
			props.setFilters(v); 

			SolarisPasswdTable uTable = null;
			try {
				uTable = new SolarisPasswdTable(scope);
			} catch (Exception e) {
				String errMessage = "";
				errMessage = provUtil.writeLog(2, "LM_2001", "LM_2100", e.getLocalizedMessage(),null,null,null);
				// This exception is caught by the enclosing catch (Exception), so a failure to
				// open the password table is only logged here. The group deletion still goes
				// ahead.
				throw new CIMProviderException("GENERAL_EXCEPTION", errMessage);
			}
			// Invoke the method to get all Users.
			Vector v_allusers = null;
			v_allusers = uTable.getAllPasswdRows(props);
			UserObj ui = null;
			for (int i = 0; i < v_allusers.size(); i++) {
				ui = (UserObj) (v_allusers.elementAt(i));
				try {
					// Get current user information
					UserObj currUser = uTable.getPasswdRow(ui);

					// Set the primary group to staff
					SolGroupAttr solGroupAttr = currUser.getSolGroupAttr();
		
					// Users without group attributes are left unchanged.
					if(solGroupAttr != null) {
						solGroupAttr.setPrimaryGroup("staff");
						currUser.setSolGroupAttr(solGroupAttr);
						uTable.modifyPasswdRow(currUser, currUser.getUserName());
					}
				} catch (Exception ex) {
					// failures for a single user are ignored
				}
			}
		} catch (Exception ex) {
			// failures while resetting the users' group are ignored
		}
			
		
		try {
			// A new table is opened here because srvTable is still null when the caller supplied
			// the ID.
			srvTable = new SolarisGroupTable(scope);
			srvTable.deleteGroupRow(currGroup);
		} catch (DirectoryTableException srve) {
			String errMessage = writeLog(2, srve);
			throw new CIMProviderException("GENERAL_EXCEPTION", errMessage);
		} catch (Exception e) {
			String errMessage = writeLog(2, e);
			throw new CIMProviderException("GENERAL_EXCEPTION", errMessage);
		}

		writeLog(0, "LM_2014", "LM_2085", name, null, null, null);
	}


	/**
	* name only enumeration
	* <p>classname: Solaris_UserGroup
	* @param 		<b>path</b> reference path
	* @param 		<b>cc</b> CIMClass containing namespace, class name, properties, and qualifiers
	* @return 		<b>CIMObjectPath[]</b> referring to the instances
	**/
	public javax.wbem.cim.CIMObjectPath[] enumerateInstanceNames(javax.wbem.cim.CIMObjectPath path, javax.wbem.cim.CIMClass cc) throws javax.wbem.cim.CIMException
	{
		// Check authorization
		checkRights("solaris.admin.usermgr.read", path);

		// Create the vector to hold the object paths
		Vector boundUsers = new Vector();
	   	SolarisGroupTable srvTable = null;

		// Get the scope
		String scope = null;
		try {
			scope = provUtil.getMgmtScope(path);
		} catch (javax.wbem.cim.CIMException e) {
			String[] detailKeys = getKeys(path);
			detailKeys[detailKeys.length - 1] = "Scope";
			String errStr = logUtil.writeLog(providerName, "LM_2310", "LM_2187", detailKeys, 
										  path.toString(), true, 0 ,2);
			throw new javax.wbem.cim.CIMException(e.getID(), errStr);
		}

		Vector allGroups = null;
		try {
			srvTable = new SolarisGroupTable(scope);
			allGroups = srvTable.getAllGroupRows();
		} catch (DirectoryTableException srve) {
			writeLog(2, srve);
			throw new CIMProviderException("GENERAL_EXCEPTION", srve.getMessage());
		}

		// A null result from the table gives an empty array rather than an error.
		for (int i=0; allGroups != null && i<allGroups.size(); i++) {
			javax.wbem.cim.CIMObjectPath objPath = new javax.wbem.cim.CIMObjectPath(path.getObjectName(), path.getNameSpace());
			objPath.addKey("SystemCreationClassName", new javax.wbem.cim.CIMValue(provUtil.getScopeClassType(scope)));
			objPath.addKey("SystemName", new javax.wbem.cim.CIMValue(provUtil.getScopeDomainName(scope)));
			objPath.addKey("GroupName", new javax.wbem.cim.CIMValue(((GroupObj) allGroups.elementAt(i)).getGroupName()));
			objPath.addKey("GroupID", new javax.wbem.cim.CIMValue(((GroupObj) allGroups.elementAt(i)).getGroupID()));
			boundUsers.addElement(objPath);
		}
		javax.wbem.cim.CIMObjectPath[] userPaths = new javax.wbem.cim.CIMObjectPath[boundUsers.size()];
		boundUsers.toArray(userPaths);
		return userPaths;
	}


	/**
	* enumerates object instances
	* <p>classname: Solaris_UserGroup
	* @param 		<b>path</b> containing namespace and class name
	* @param 		<b>localOnly</b> update only local properties
	* @param 		<b>includeQualifiers</b> update qualifiers
	* @param 		<b>includeClassOrigin</b> update class origin
	* @param 		<b>propertyList</b> list of property elements
	* @param 		<b>cc</b> CIMClass used to update the CIMInstance
	* @return 		<b>CIMInstance[]</b> of all instances of this class
	**/
	public javax.wbem.cim.CIMInstance[] enumerateInstances(javax.wbem.cim.CIMObjectPath path, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList, javax.wbem.cim.CIMClass cc) throws javax.wbem.cim.CIMException
	{
		// Check authorization
		checkRights("solaris.admin.usermgr.read", path);

		Vector boundUsers = new Vector();
		SolarisGroupTable srvTable = null;

		// Get the scope
		String scope = null;
		try {
			scope = provUtil.getMgmtScope(path);
		} catch (javax.wbem.cim.CIMException e) {
			String[] detailKeys = getKeys(path);
			detailKeys[detailKeys.length - 1] = "Scope";
			String errStr = logUtil.writeLog(providerName, "LM_2310", "LM_2187", detailKeys, 
										  path.toString(), true, 0 ,2);
			throw new javax.wbem.cim.CIMException(e.getID(), errStr);
		}

		Vector allGroups = null;
		try {
			// Open the group table
			srvTable = new SolarisGroupTable(scope);
			allGroups = srvTable.getAllGroupRows();
		} catch (DirectoryTableException srve) {
			writeLog(2, srve);
			throw new CIMProviderException("GENERAL_EXCEPTION", srve.getMessage());
		}
		
		// Build a CIM Instance for each group
		for (int i=0; allGroups != null && i<allGroups.size(); i++) {
			// localOnly is applied before property filtering, so the property list only selects
			// among the local properties.
			javax.wbem.cim.CIMInstance currInstance = groupToCim(((GroupObj) allGroups.elementAt(i)), cc, scope);
			if (localOnly) 
				currInstance = currInstance.localElements();

			currInstance = currInstance.filterProperties(propertyList, includeQualifiers, includeClassOrigin);
			boundUsers.addElement(currInstance);
		}
				
		javax.wbem.cim.CIMInstance[] userInstances = new javax.wbem.cim.CIMInstance[boundUsers.size()];
		boundUsers.toArray(userInstances);
		return userInstances;
	}


	/**
	* retrieves the object instance with properties containing the requested values
	* <p>classname: Solaris_UserGroup
	* @param 		<b>path</b> containing namespace and class name
	* @param 		<b>localOnly</b> update only local properties
	* @param 		<b>includeQualifiers</b> update qualifiers
	* @param 		<b>includeClassOrigin</b> update class origin
	* @param 		<b>propertyList</b> list of property elements
	* @param 		<b>cc</b> CIMClass used to update the CIMInstance
	* @return 		<b>CIMInstance</b> of where specified property values equal the provided values
	**/
	public javax.wbem.cim.CIMInstance getInstance(javax.wbem.cim.CIMObjectPath path, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList, javax.wbem.cim.CIMClass cc) throws javax.wbem.cim.CIMException
	{
		// Check Authorization
		checkRights("solaris.admin.usermgr.read", path);

		// Get the scope
		String scope = null;
		try {
			scope = provUtil.getMgmtScope(path);
		} catch (javax.wbem.cim.CIMException e) {
			String[] detailKeys = getKeys(path);
			detailKeys[detailKeys.length - 1] = "Scope";
			String errStr = logUtil.writeLog(providerName, "LM_2310", "LM_2187", detailKeys, 
										  path.toString(), true, 0 ,2);
			throw new javax.wbem.cim.CIMException(e.getID(), errStr);
		}

		// Get the group name from the path
		String name = null;
		String id = null;
	   	SolarisGroupTable srvTable = null;
		Enumeration pathKeys = path.getKeys().elements();
		while (pathKeys.hasMoreElements()) {
			CIMProperty currKey = (CIMProperty) pathKeys.nextElement();
			if (currKey.getName().equalsIgnoreCase(GROUP_NAME)) {
				// Null key values are skipped here, so a key present without a value counts as
				// missing.
				if (currKey.getValue() != null)
					name = (String) currKey.getValue().getValue();
			}

			if (currKey.getName().equalsIgnoreCase(GROUP_ID)) {
				if (currKey.getValue() != null)
					id = (String) currKey.getValue().getValue();
			}
		}

		// A missing name is rejected without a logged message.
		if (name == null)
			throw new javax.wbem.cim.CIMException("CIM_ERR_FAILED");

		GroupObj newGroup = new GroupObj(name);
		// A supplied ID narrows the lookup. Without it, the row is found by name alone.
		if (id != null)
			newGroup.setGroupID(id);

		GroupObj currGroup = null;
		try {
			srvTable = new SolarisGroupTable(scope);
			currGroup = srvTable.getGroupRow(newGroup);
		} catch (DirectoryTableException srve) {
			writeLog(2, srve);
			throw new CIMProviderException("GENERAL_EXCEPTION", srve.getMessage());
		} catch (SolServerException sse) {
			writeLog(2, sse);
			throw new CIMProviderException("GENERAL_EXCEPTION", sse.getMessage());
		}

		// An unknown group is reported as CIM_ERR_NOT_FOUND without logging.
		if (currGroup == null) {
			throw new CIMProviderException("CIM_ERR_NOT_FOUND");
		}

		CIMInstance ci = groupToCim(currGroup, cc, scope);
		if (localOnly) 
			ci = ci.localElements();

		ci = ci.filterProperties(propertyList, includeQualifiers, includeClassOrigin);
		
		return ci;
	}


	/**
	* routes the method to the appropriate method invocation function
	* <p>classname: Solaris_UserGroup
	* @param 		<b>path</b> reference path containing the namespace, class name, and method name
	* @param 		<b>methodName</b> of the method to be invoked from the provider
	* @param 		<b>inParams</b> Vector of CIMValue input parameters
	* @param 		<b>outParams</b> Vector of CIMValue return values
	* @return 		<b>CIMValue</b> value returned from the invoked method
	**/
	public CIMValue invokeMethod( CIMObjectPath path, String methodName, Vector inParams, Vector outParams ) throws CIMException
	{

		CIMValue retval = null;
		CIMObjectPath cop = null;

		// Get the class information for the specified class name or alias
		cop = new CIMObjectPath(GROUP_CLASS, "root\\cimv2");
		// The class is always read from root\cimv2, whatever namespace the path names.
		CIMClass cc = ((CIMOMHandle)cimomhandle).getClass(cop, false, true, true, null);


		// Get the Managment Scope
		String mgmtScope = null;
		try {
			// Unlike the instance operations, a scope failure here falls back to the default scope
			// instead of failing.
			mgmtScope = provUtil.getMgmtScope(path);
		} catch (CIMException ce) {
			// Use the default if no scope has been set
			mgmtScope = getDefaultScope();
		}

		// Route the method request
		if (methodName.equalsIgnoreCase("bulkData")) {
			retval = bulkData(cc, mgmtScope, inParams, outParams);
		} else if (methodName.equalsIgnoreCase("getNextAvailableGID")) {
			retval = getNextAvailableGID(cc, mgmtScope, inParams, outParams);
		} else {
			// return no such method exception
			throw new CIMMethodException("NO_SUCH_METHOD", methodName, path.getObjectName());
		}

		return retval;
	}
	
	/*
	 * This is method executes the query.
	 *
	 * @param 		<b>cop</b> reference path
	 * @param 		<b>query</b> is the expression to be used in the query
	 * @param 		<b>query_language</b> is the query language, currently its only is WQL.
	 * @param 		<b>cc</b> CIMClass used to enumerate the instances
	 * @return 		<b>CIMInstance[]</b> that satisfies the specified query condition.
	 */
    public CIMInstance[] myExecQuery(CIMObjectPath cop, String query, String query_language, CIMClass cc) throws CIMException
    {
	checkRights("solaris.admin.usermgr.read", cop);
	// getBytes uses the platform default charset to feed the parser.
	ByteArrayInputStream parseableQuery = new ByteArrayInputStream(query.getBytes());
	WQLParser parser = new WQLParser(parseableQuery);
	Vector v = new Vector();
	try {
	   SelectExp selectExp = parser.querySpecification();
	   SelectList f = selectExp.getSelectList();
	   NonJoinExp from = (NonJoinExp)selectExp.getFromClause();
	   QueryExp whereExp = selectExp.getWhereClause();
	   // All groups are read with every property, inherited ones too. The where clause and select
	   // list are then applied in memory.
	   CIMInstance[] gInstances = enumerateInstances(cop, false, false,false, null, cc);

	   // Loop through to see which properties match the query
	   for (int i = 0; i < gInstances.length; i++) {
	       // If user specifies where clause, then query the properties
	       if (whereExp == null || (whereExp != null && whereExp.apply(gInstances[i])) == true) {
	           CIMInstance tmp = f.apply(gInstances[i]);
	           v.addElement(tmp);
	       }
	   }
	   } catch(Exception e) {
	      // Any parse or evaluation failure is reported as CIM_ERR_INVALID_QUERY with the
	      // exception text.
	      throw new CIMException("CIM_ERR_INVALID_QUERY", e.toString());
	   }
        CIMInstance[] instances = new CIMInstance[v.size()];
        v.toArray(instances);
        return instances;
    }

	/**
	* performs a query of the instances in the naming service, returns objects matching the criteria using the query filter
	* <p>classname: Solaris_UserGroup
	* @param 		<b>cop</b> reference path
	* @param 		<b>query</b> used to filter the instances
	* @param 		<b>queryLanguage</b> used for the query
	* @param 		<b>cc</b> CIMClass used to enumerate the instances
	* @return 		<b>CIMInstance[]</b> that satisfies the specified query condition
	**/
    public CIMInstance[] execQuery(CIMObjectPath cop, String query, String queryLanguage, CIMClass cc) throws CIMException
    {
	SolarisGroupTable srvTable = null;
	ArrayList queryRet = null;
	Vector v = new Vector(0);
		
	checkRights("solaris.admin.usermgr.read", cop);

	// Get the scope from the request
	String scope = null;
	try {
		scope = provUtil.getMgmtScope(cop);
	} catch (javax.wbem.cim.CIMException e) {
		String[] detailKeys = getKeys(cop);
		detailKeys[detailKeys.length - 1] = "Scope";
		String errStr = logUtil.writeLog(providerName, "LM_2310", "LM_2187", detailKeys, 
									  cop.toString(), true, 0 ,2);
		throw new javax.wbem.cim.CIMException(e.getID(), errStr);
	}

	// The filter instance
	GroupProviderDirectoryFilter f = null;

	// Get the filter if possible
	try {
		// If the query cannot become a directory filter, execQuery logs the query and falls back
		// to myExecQuery, which evaluates it in memory. Any other exception is a hard failure.
		ProviderFilter cf = new ProviderFilter(cc, query);
		f = new GroupProviderDirectoryFilter(cf);
	} catch (ProviderException pe) {
		writeLog(1, "LM_2310", "LM_2188", query, null, null, null);
		CIMInstance[] instances = myExecQuery(cop,query, queryLanguage,  cc);
		return instances;
	} catch (CIMException ce) {
		writeLog(1, "LM_2310", "LM_2188", query, null, null,null);
		CIMInstance[] instances = myExecQuery(cop,query, queryLanguage,  cc);
		return instances;
	} catch (Exception ex) {
		String errMessage = writeLog(2, ex);
		throw new CIMException("CIM_ERR_FAILED", errMessage);
	}

	// Get all groups matching the filter
	try {
		srvTable = new SolarisGroupTable(scope);
		// Groups returned through the directory filter come back as whole instances. Only
		// myExecQuery applies the select list.
		queryRet = srvTable.getAllGroupRows(f);
	} catch (DirectoryTableDoesNotExistException srve) {
		String errMessage = writeLog(2, srve);
		throw new CIMProviderException("GENERAL_EXCEPTION", errMessage);
	} catch (Exception e) {
		String errMessage = writeLog(2, e);
		throw new CIMProviderException("GENERAL_EXCEPTION", errMessage);
	}

	// Create instances for all groups in query
	if (queryRet != null) {
		for (int i = 0; i < queryRet.size(); i++) {
			CIMInstance ci = groupToCim(((GroupObj)queryRet.get(i)), cc, scope);
			v.addElement(ci);
		}
	}
	CIMInstance[] instances = new CIMInstance[v.size()];
        v.toArray(instances);
        return instances;
    }

	///////////// Private methods ////////////////////

	/**
	* retrieves the names and IDs of all groups contained in the namespace, returned as
	* a string array of alternating name and ID entries in the output parameters
	* the query filter may be specified
	* <p>method name: bulkData
	* @param 		<b>cc</b> CIMClass used to enumerate the instances
	* @param 		<b>scope</b> namespace to use
	* @param 		<b>inParams</b> Vector of CIMValue input parameters
	* @param 		<b>outParams</b> Vector of CIMValue return values
	* @return 		<b>CIMValue</b> value returned from the invoked method
	**/
	private CIMValue bulkData(CIMClass cc, String scope, Vector inParams, Vector outParams) throws CIMException
	{
		SolarisGroupTable srvTable = null;
		ArrayList groups=null;
		// The return value is always 0. The data travels only in outParams.
		javax.wbem.cim.CIMValue retval = new javax.wbem.cim.CIMValue(new java.lang.Integer(0));

		String t_query = null;
		GroupProviderDirectoryFilter t_filter = null;

		// Check authorization and read the query parameter
		provUtil.checkRights("solaris.admin.usermgr.read", (CIMObjectPath) null);
		if (inParams != null && inParams.size() > 0) {
			try {
				// The first input parameter is an optional query. An unreadable value is logged
				// and treated as no query, so all groups are returned.
				t_query = (String) ((CIMValue)inParams.elementAt(0)).getValue();
			} catch (Exception ibe) {
				writeLog(2, ibe);
			}
		}
	
		// Create filter if necessary
		if (t_query != null) {
			try {
				ProviderFilter cf = new ProviderFilter(cc, t_query);
				t_filter = new GroupProviderDirectoryFilter(cf);
			} catch (Exception e) {
				String errMessage = writeLog(2, e);
				// Unlike execQuery, a query that cannot become a filter is an error here, with no
				// in-memory fallback.
				throw new javax.wbem.cim.CIMException("CIM_ERR_INVALID_QUERY", errMessage);
			}
		}

		// Retrieve list of groups from GroupTable
		try {
			srvTable = new SolarisGroupTable(scope);
			groups = srvTable.getAllGroupRows(t_filter);
		} catch (DirectoryTableDoesNotExistException srve) {
			String errMessage = writeLog(2, srve);
			throw new CIMProviderException("GENERAL_EXCEPTION", errMessage);
		} catch (Exception e) {
			String errMessage = writeLog(2, e);
			throw new CIMProviderException("GENERAL_EXCEPTION", errMessage);
		}

		// No groups still yields one output parameter, a null vector of the same type as the
		// populated result.
		if (groups == null || groups.size() == 0) {
			outParams.addElement(new CIMValue((Vector)null, new CIMDataType(22)));
			return retval;
		}

		Vector elements = new Vector();
		GroupObj guo = null;
		// Add the name and ID of each group that is returned
		for (int i=0,j=0; i<groups.size(); i++) {
			guo = (GroupObj) groups.get(i);
			elements.addElement(guo.getGroupName());
			elements.addElement(guo.getGroupID());
		}

		javax.wbem.cim.CIMDataType retvalType = new javax.wbem.cim.CIMDataType(22);				
		CIMValue var = new CIMValue(elements, retvalType);
		outParams.addElement(var);

		return retval;
	}
	/**
	* retrieves the next available GID
	* <p>method name: getNextAvailableGID
	* @param 		<b>cc</b> CIMClass used to enumerate the instances
	* @param 		<b>scope</b> namespace to use
	* @param 		<b>inParams</b> Vector of CIMValue input parameters
	* @param 		<b>outParams</b> Vector of CIMValue return values
	* @return 		<b>CIMValue</b> value returned from the invoked method
	**/
	private CIMValue getNextAvailableGID(CIMClass cc, String scope, Vector inParams, Vector outParams) throws CIMException
	{
		// The GID string goes into outParams. The return value is always 0.
		javax.wbem.cim.CIMValue retval = new javax.wbem.cim.CIMValue(new java.lang.Integer(0));

		// Retrieve the next available GID
		SolarisGroupTable srvTable = null;
		String next_id = null;
		try {
			srvTable = new SolarisGroupTable(scope);
			next_id = srvTable.getNextAvailableGID();
		} catch (DirectoryTableException srve) {
			String errMessage = writeLog(2, srve);
			throw new CIMProviderException("GENERAL_EXCEPTION", errMessage);
		}
		// A null next GID is reported as a failure rather than returned empty.
		if (next_id == null) {
			String errMessage = writeLog(2, "LM_2311", "LM_2183", null, null, null, null);
			throw new CIMProviderException("GENERAL_EXCEPTION",errMessage);
		}
		outParams.addElement(new CIMValue(next_id));	
		return retval;
	}


	/**
	* populates a GroupObj with values contained in the instance
	* @param  		<b>ci</b> CIMInstance whose values will be moved into the resulting GroupObj 
	* @return 		<b>GroupObj</b> populated with the property values from the CIM instance
	**/
	private GroupObj cimToGroup(javax.wbem.cim.CIMInstance ci) throws CIMException
	{
		GroupObj go = null;
		String name = "";
		String id = "";
		String type = "";
		String solarisDefaultStringArrayStr[]= {""};
		// Create the group object 
		try {
			// GroupName, OSType and GroupID must each have a value on the instance, or the chained
			// getValue calls fail and the catch reports CIM_ERR_FAILED. Only GroupMembers may have
			// a null value.
			name = (String) ci.getProperty(GROUP_NAME).getValue().getValue();
			if (name == null)
				throw new Exception ("Group Name is null!!");
			// create a GroupObj with the name 
			go = new GroupObj(name);

			// Get the group type if present
			type = (String) ci.getProperty(OS_TYPE).getValue().getValue();
			if (type != null)
				go.setGroupType(type);

			// Get the GroupID if present
			id = (String) ci.getProperty(GROUP_ID).getValue().getValue();
			if (id != null)
				go.setGroupID(id);

			// Get the Group members if present
			Vector members = null;
			javax.wbem.cim.CIMValue memberValue = ci.getProperty(MEMBER_NAMES).getValue();
			if (memberValue != null) {
				members = (Vector) memberValue.getValue();
				if (members != null) {
					String[] name_users = new String[members.size()];
					for (int i=0; members != null && i<members.size(); i++) {
						name_users[i] = (String) members.elementAt(i);
					}
					go.setGroupUsers(name_users);
				}
			}
			else
			{
				// A missing member value becomes a single empty string rather than a null list.
				// groupToCim writes the same form.
				go.setGroupUsers(solarisDefaultStringArrayStr);
			}
		} catch (Exception e) {
			writeLog(2, e);
			// The cause is only logged; the caller gets CIM_ERR_FAILED with no message.
			throw new javax.wbem.cim.CIMException("CIM_ERR_FAILED");
		}

		return go;
	}


	/**
	* populates a CIMInstance with values contained in the GroupObj 
	* @param        <b>info</b> GroupObj from which property values will be extracted 
	* @param  		<b>cc</b> CIMClass used to populate the instance
	* @param        <b>scope</b> the management scope for the object
	* @return 		<b>CIMInstance</b> instance populated with properties from the GroupObj
	**/
	private javax.wbem.cim.CIMInstance groupToCim(GroupObj info, javax.wbem.cim.CIMClass cc, String scope) throws CIMException
	{
		javax.wbem.cim.CIMInstance ci = cc.newInstance();
		ci.setProperty("SystemCreationClassName", new javax.wbem.cim.CIMValue(provUtil.getScopeClassType(scope)));
		ci.setProperty("SystemName", new javax.wbem.cim.CIMValue(provUtil.getScopeDomainName(scope)));
		ci.setProperty(GROUP_NAME, new javax.wbem.cim.CIMValue(info.getGroupName()));
		ci.setProperty(OS_TYPE, new javax.wbem.cim.CIMValue(info.getGroupType()));
		ci.setProperty(GROUP_ID, new javax.wbem.cim.CIMValue(info.getGroupID()));
		Vector names = new Vector();
		String[] users = info.getGroupUsers();
		for (int i=0; users != null && i<users.length; i++) {
			names.addElement(users[i]);
		}
		// An empty member list is sent as one empty string, matching what cimToGroup stores for a
		// missing value.
		if (names.size() == 0)
			names.addElement("");
		ci.setProperty(MEMBER_NAMES, new javax.wbem.cim.CIMValue(names));
		
		return ci;
	}

	
	/**
	* retrieves values from the provided object path
	* @param        <b>cimObj</b> CIMObjectPath value used to populate keys
	* @return 		<b>String[]</b> containing the key values, with one extra slot at the end
	**/
	private String[] getKeys(CIMObjectPath cimObj) 
	{
		Vector keys = null;
		keys = cimObj.getKeys();
		// One extra slot is left at the end for the caller to fill, e.g. two keys give a
		// three-element array.
		String [] msgIds = new String[keys.size()+1];
		int i = 0;
		final Enumeration keysEnum = cimObj.getKeys().elements();
		while (keysEnum.hasMoreElements()) {
			// Every key value is cast to String. A null value becomes a single space so log
			// messages never contain null.
			msgIds[i] = (String) ((CIMProperty)keysEnum.nextElement()).getValue().getValue();
			if (msgIds[i] == null) 
				msgIds[i] = " ";
			i++;
		}
		return msgIds;
	}

	/**
	* retrieves int value from the provided String
	* throws exception if the value is not acceptible
	* @param        <b>groupuidstr</b> String value to check the range within function.
	* @throws       CIMProviderException
	**/
	private void checkID(String groupuidstr)
	throws javax.wbem.cim.CIMException {
		int         idstr;
		try {
			// Non-numeric text and values beyond int range are rejected with the same message as
			// out-of-range IDs.
			idstr = Integer.parseInt(groupuidstr, 10);
		} catch (Exception e) {
			String errStr = writeLog(1,"LM_2015", "LM_2197",groupuidstr,null,null,null);
			throw new CIMProviderException("GENERAL_EXCEPTION", errStr);
		}
		// reject IDs below 100 and the reserved IDs 60001, 60002 and 65534
		if (((idstr >= 100) && (idstr != 60001) && (idstr != 60002) && (idstr != 65534))) {
		} else {
			String errStr = writeLog(1,"LM_2015", "LM_2197",groupuidstr,null,null,null);
			throw new CIMProviderException("GENERAL_EXCEPTION", errStr);
		}
		return;
	}
}
