package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.WbemClientProxy;
import com.sun.admin.cis.common.WbemMgmtScope;
import com.sun.admin.usermgr.common.GroupObj;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMQualifier;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.BatchCIMClient;
import javax.wbem.client.BatchResult;
import javax.wbem.client.CIMClient;
import javax.wbem.client.CIMSecurityException;

/*
 * This class provides methods to enumerate,add/remove group and user
 * membership to projects and create/delete projects. 
 *
 */

public class ProjectProxy implements WbemClientProxy {

    /*
     * Constants
     */ 
    public static final String USER_DEF_PROJ_PREFIX = "user.";
    public static final String GROUP_DEF_PROJ_PREFIX = "group."; 
    public static final String DEFAULT_PROJECT_NAME = "default";

    /**
     * These are the CIM class names used to build object paths.
     */
    private static final String PROJ_MOF_CLASS = "Solaris_Project";
    private static final String USER_MOF_CLASS = "Solaris_UserAccount";
    private static final String GROUP_MOF_CLASS = "Solaris_UserGroup";
    private static final String PROJECT_USER_CLASS = "Solaris_ProjectGroup";

    /**
     * These are key and property names. ProjectName is also written as a literal in several
     * methods, so a rename must change both.
     */
    private static final String PROJ_NAME = "ProjectName";
    private static final String GROUP_NAME = "GroupName";
    private static final String PROJ_ID = "ProjectID";
    private static final String DESCRIPTION = "Description";
    
    private static final String DEFAULT_DELIMITER = ",";

    /**
     * These are the names of extrinsic methods invoked on Solaris_Project instances to read and
     * replace member lists.
     */
    private static final String GET_USERS_METHOD = "getProjectUsers";
    private static final String GET_GROUPS_METHOD = "getProjectGroups";
    private static final String SET_USERS_METHOD = "setProjectUsers";
    private static final String SET_GROUPS_METHOD = "setProjectGroups";

    /**
     * buildMemberList compares the action with "add". Any other action removes the member.
     */
    private static final String ADD_ACTION = "add";
    private static final String DEL_ACTION = "del";

    /*
     * Instance Vars
     */ 
    private CIMClient cimClient = null;
    private String path = null;
    private WbemMgmtScope scope = null;
    private CIMClass profClass = null;

    /*
     * Private Constants
     */ 
    private static final String USER = "User";
    private static final String GROUP = "Group";

    /*
     * Constructor
     *
     *
     * The init method must be called for the handler
     * to work properly.
     */
    public ProjectProxy () { }

    public void init (CIMClient clt, WbemMgmtScope scp) throws AdminException {

	cimClient = clt;
	scope = scp;
	path = PROJ_MOF_CLASS;
    }

    /**
     * Publically visible methods
     */

    /**
     * getProjectNames returns the project names from Solaris_Project::* minus
     * the project named "default"
     *
     * Returns:
     * Vector    - vector of project names
     * null	 - no projects found
     *
     */
    public Vector getProjectNames () throws AdminException {

	try {
	    Vector keys = new Vector(1);
	    keys.add(" ");

	    // create object path
	    CIMObjectPath cop = new CIMObjectPath(PROJ_MOF_CLASS);

	    // add the management keys
	    cop = addMgmtKeys(cop);

	    // get ObjectPath Enum
	    Enumeration copEnum = cimClient.enumerateInstanceNames(cop);

	    if (copEnum == null)
		return null;

	    Vector ret = new Vector(30);
	    String s = null;

	    while (copEnum.hasMoreElements()) {

	    	 s = getStringKeyValue(PROJ_NAME, 
		     (CIMObjectPath)copEnum.nextElement());

		 // don't stick the default project in the list
		 if (s != null && !s.equals(DEFAULT_PROJECT_NAME))
		     ret.add(s);
	    }

	    ret.trimToSize();

	    // An empty result is reported as null rather than an empty Vector.
	    if (ret.size() > 0)
	    	return ret;

	} catch (CIMSecurityException cse) { 

	    // Access-denied gets a message specific to this operation. Other security errors share one
	    // generic message.
	    if (cse.getID().equals("CIM_ERR_ACCESS_DENIED"))
		throw new ClientProxyException("EXM_PROJPROXY_SCTY_GETNAMES");
    	    else
		throw 
		    new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");

	} catch (CIMException cie) {

	    // A GENERAL_EXCEPTION carries the server's message as its first parameter, which is
	    // forwarded under EXM_REMOTE.
	    if (cie.getID().equals("GENERAL_EXCEPTION")) {
	    	String msg = (String)(cie.getParams()[0]);
		throw new ClientProxyException("EXM_REMOTE", msg);
	    }
	    else // there are a lot of exceptions for this
	    	throw new ClientProxyException("EXM_PROJPROXY_CIM_READNAMES",
	    	    cie.getID());
	} catch (Exception e) { 
	    throw new ClientProxyException("EXM_PROJPROXY_GEN_READNAMES",
		e.getMessage()); 
	}
	// This is reached only when no project other than "default" was found.
	return null;
    }

    /**
     * getGroupMembershipProjects gets a strign array of Project names to which
     * groupName is a member
     *
     */
    public String[] getGroupMembershipProjects (String groupName)
	throws AdminException {

	try {
	    return(getMembershipProjects(groupName, GROUP));

	} catch (AdminException ae) {
	    throw ae;
	}
    }

    /*
     * addGroupToProjects(String, String[]); adds the groupName to
     * each project in projNames
     */
    public boolean addGroupToProjects (String groupName, String[] projNames)
	throws AdminException {

	try {
	    return(modMemberProjects(groupName, projNames, GROUP, ADD_ACTION));

	} catch (AdminException ae) {
	    throw ae;
	}
    }

    /*
     * delGroupFromProjects(String, String[]); removes the groupName from
     * each project in projNames
     *
     */
    public boolean delGroupFromProjects (String groupName, String[] projNames) 
	throws AdminException {

	try {
	    return(modMemberProjects(groupName, projNames, GROUP, DEL_ACTION));

	} catch (AdminException ae) {
	    throw ae;
	}
    }

    /*
     * setGroupPrimaryProject()
     *
     * Primary projects are stored as "group.NAME" where NAME is the corresponding
     * name of the group. groupName is the name of the group for which this is to
     * be the primary project.
     *
     * The ID of the group project is the ProjectID of projName. If the group
     * project already exists then it is simply updated to have the same
     * ID.
     *
     * projName is the name of the project to become groupName's primary project
     * 
     * Return values:
     * true
     * false
     *
     * ***** Should this throw an AdminException ? ******
     */
    public boolean setGroupPrimaryProject(String groupName, String projName)
    	throws AdminException {

    	try {

	    // Names starting with "user." or "group.", and "default", cannot become a primary project;
	    // these return false. A null projName also ends in false, because getProjectInstance
	    // returns null for it.
	    if (isDefaultProjectName(projName))
 	    	return false;

    	    // string for cimInstance ids
    	    String id = null;
    	    CIMObjectPath cop;
    	    CIMInstance cimInst;

	    // Get cimInstance for project
	    cimInst = getProjectInstance(projName);
	    if (cimInst == null)
		return false;

	    // Save the ID since we'll need it later
	    id = getValue(PROJ_ID, cimInst);

	    // Build the object path to the group project
	    cop = new CIMObjectPath(PROJ_MOF_CLASS);
	    // The group project is named with the prefix. For example, group "staff" gets project
	    // "group.staff", with the same ProjectID as projName.
	    cop.addKey(PROJ_NAME, new CIMValue(GROUP_DEF_PROJ_PREFIX+groupName));
     	    cop = addMgmtKeys(cop);	
	
    	    // Check to see if group project already exists
    	    cimInst = getProjectInstance(GROUP_DEF_PROJ_PREFIX+groupName);
    	    // If the group project is missing it is created. Otherwise only its ProjectID is
    	    // updated, and its other properties are left as they are.
    	    if (cimInst == null) // if no default group project
    	    {
		// build the instance
		cimInst = buildProjectInstance(cop, 
		    GROUP_DEF_PROJ_PREFIX+groupName, id);

	 	// Create the instance of the group primary project
	 	cop = cimClient.createInstance(cop, cimInst);

		return true;
    	    }
    	    else { // the group default project exists
		// set the ID the same as the project
		cimInst.setProperty(PROJ_ID, new CIMValue(id));

		// set the group project instance to reflect the change to 
		// the group project ID
		cimClient.setInstance(cop, cimInst); 

		return true;
	    }

	} catch (CIMSecurityException cse) { 

	    if (cse.getID().equals("CIM_ERR_ACCESS_DENIED"))
		throw new ClientProxyException("EXM_PROJPROXY_SCTY_SET_GPRIM");
	    else
		throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");

        } catch (CIMException cie) {

	    if (cie.getID().equals("GENERAL_EXCEPTION")) {
	    	String msg = (String)(cie.getParams()[0]);
		throw new ClientProxyException("EXM_REMOTE", msg);
	    }
	    else // there are a lot of exceptions for this
	    	throw new ClientProxyException("EXM_PROJPROXY_CIM_SET_GPRIM",
	    	    cie.getID());

    	} catch (Exception e) { 
	    throw new ClientProxyException("EXM_PROJPROXY_GEN_SET_GPRIM",
		e.getMessage());
        }
    }

    /**
     * delGroupPrimaryProject(String groupName): deletes the Solaris_Project
     * instance group.<groupName>
     *
     * Return values:
     * true
     * false
     *
     * ****** Should this throw AdminException? ******
     */
    public boolean delGroupPrimaryProject (String groupName) 
	throws AdminException {

    	try {
    	    String proPref = GROUP_DEF_PROJ_PREFIX;

	    // Deleting a group project that does not exist counts as success, so the call can be
	    // repeated.
	    if (!projectExists(proPref+groupName))
	    	return true;

	    // Specify the instance for deletion
	    CIMObjectPath cop = new CIMObjectPath(PROJ_MOF_CLASS);
    	    cop.addKey(PROJ_NAME, new CIMValue(proPref+groupName));
	    cop = addMgmtKeys(cop);

	    // delete the instance of the group project
	    cimClient.deleteInstance(cop);

	    return true;

	} catch (CIMSecurityException cse) { 
    	
	    if (cse.getID().equals("CIM_ERR_ACCESS_DENIED"))
		throw new ClientProxyException("EXM_PROJPROXY_SCTY_DEL_GPRIM");
	    else
		throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");

	} catch (CIMException cie) {

	    if (cie.getID().equals("GENERAL_EXCEPTION")) {
	    	String msg = (String)(cie.getParams()[0]);
		throw new ClientProxyException("EXM_REMOTE", msg);
	    }
	    else // there are a lot of exceptions for this
	    	throw new ClientProxyException("EXM_PROJPROXY_CIM_DEL_GPRIM",
	    	    cie.getID());

	} catch (Exception e) { 

	    throw new ClientProxyException("EXM_PROJPROXY_GEN_DEL_GPRIM",
		e.getMessage()); 
    	}
    }

    /**
     * getGroupPrimaryProjectName() gets the name of a group's primary
     * project
     *
     */
    public String getGroupPrimaryProjectName (String groupName) 
	throws AdminException {

    	try {
	    String name = null;

	    // For example, group "staff" yields "group.staff". The name is returned only if that
	    // project exists, otherwise null.
	    name = new String(GROUP_DEF_PROJ_PREFIX + groupName);

	    /* check for existence of group primary project */
	    if (!projectExists(name))
		return null;

	    return name;

	} catch (Exception e) {
	    throw new ClientProxyException("EXM_PROJPROXY_GEN_GET_GPRIM",
		e.getMessage());
	}
    }


    /*
     * projectExists(String); Check for existence of project
     *
     */
    public boolean projectExists (String projectName) throws AdminException {

	try {
    	    CIMInstance cimInst = getProjectInstance(projectName);
	    if (cimInst == null)
	    	return false;
	    else
	    	return true;

	} catch (ClientProxyException cpe) {
	    // Any ClientProxyException from the lookup, including access-denied, is reported as "does
	    // not exist". Other AdminExceptions propagate.
	    return false;

	} catch (AdminException ae) {
	    throw ae;
	}
    }

    /*
     * deleteGroupProjects(GroupObj); This is a convenience routine for
     * the purpose of deleting all the group's projects
     *
     */
    public boolean deleteGroupProjects (GroupObj go)
    	throws AdminException {

	try {
	    // delete the primary group project 1st
	    if (go.getPrimProject() != null)
    		delGroupPrimaryProject(go.getGroupName());
    
	    // delete it from all others
	    String secProjects[] = go.getSecProjects();
	    if (secProjects != null && secProjects.length > 0)
	    	delGroupFromProjects(go.getGroupName(), secProjects);

	    return true;

	} catch (AdminException ae) {
	    throw ae;
    	}
    }

    /*
     * createGroupProject(GroupObj);
     *
     */
    public boolean createGroupProjects (GroupObj go) throws AdminException {

	try {
	    // The primary project is set before memberships are added. A null primary skips that step.
	    if (go.getPrimProject() != null)
	    	setGroupPrimaryProject(go.getGroupName(), go.getPrimProject());
    
	    String secProjects[] = go.getSecProjects();
	    if (secProjects != null && secProjects.length > 0)
	    	addGroupToProjects(go.getGroupName(), secProjects);

	    return true;

	} catch (AdminException ae) {
	    throw ae;
	}
    }

    /*
     * modifyGroupProjects(GroupObj); Modifies a group's project membership.
     *
     * 
     */
    public boolean modifyGroupProjects (GroupObj go) throws AdminException {

	try {
	    /*
	     * In this case primary can change
	     * secondary membership might change
	     */
	    setGroupPrimaryProject(go.getGroupName(), go.getPrimProject());

	    // get the projects the group currently belongs to
	    String oldProjects[] = getGroupMembershipProjects(go.getGroupName());
	    // The result is the old membership minus the new list. For example, old {a,b,c} and new
	    // {b,d} give {a,c}. If either array is null, buildDelArray returns null and nothing is
	    // deleted.
	    String delProjets[] = buildDelArray(go.getSecProjects(), oldProjects);

	    // Adding the whole new list is harmless for projects already joined, because
	    // buildMemberList keeps an existing name only once. Adds and deletes touch disjoint
	    // project sets.
	    if (go.getSecProjects() != null)
	    	addGroupToProjects(go.getGroupName(), go.getSecProjects());

    	    if (delProjets != null)
	    	delGroupFromProjects(go.getGroupName(), delProjets);

	    return true;

	} catch (AdminException ae) {
	    throw ae;
	}
    }

    /*
     * Checks to see if the Project Management bundles are installed
     * by looking at the user MOF file
     *
     */
    public boolean MOFContainsProject() {

	try {
	    CIMObjectPath copU = 
		    new CIMObjectPath(USER_MOF_CLASS);

	    copU = addMgmtKeys(copU);
	    CIMClass cimClassU = cimClient.getClass(copU, false, true);

	    if (cimClassU == null) // this is not here
		return false;

	    CIMQualifier qualVer = cimClassU.getQualifier("Version");
	    CIMQualifier qualRev = cimClassU.getQualifier("Revision");

	    if (qualVer == null || qualRev == null)
		return false;

	    if (!(qualVer.hasValue()) || !qualRev.hasValue())
		return false;

	    CIMValue cimValVer = qualVer.getValue();
	    CIMValue cimValRev = qualRev.getValue();

	    if (cimValVer == null || cimValRev == null)
		return false;

	    String getVer = (String) cimValVer.getValue();
	    String getRev = (String) cimValRev.getValue();

	    // Both Version and Revision must parse as integers of at least 1. For example, "1" and "0"
	    // gives false. Non-numeric text gives false through the NumberFormatException handler.
	    if (Integer.parseInt(getVer) < 1 || Integer.parseInt(getRev) < 1)
		return false;

	} catch (CIMException cie) {
	    // Every failure in this check yields false instead of an exception, so callers only learn
	    // whether the check passed.
	    return false;

	} catch (NumberFormatException nfe) {
	    return false;

	} catch (AdminException ae) {
	    return false;
	}

	return true;

    }

    /**
     * Private methods
     */
    
    /**
     * getMembershipProjects() to return the user's membership projects 
     * memberName is either a user or group name.
     * memberType is either the string "User" or "Group"
     *
     * Return values:
     * A string array with the String formatted names of the projects
     * The array will be null if there are no user defined projects or
     * no membership was found for the member
     */
    private String[] getMembershipProjects (String memberName, String memberType)
	throws ClientProxyException {

	try {
	    String members = null;
	    ArrayList array = new ArrayList();
	    CIMValue cimVal = null;

    	    // Any memberType other than "User" is handled as a group, through the association
    	    // lookup instead of the member-list methods.
    	    if (!memberType.equals(USER)) // get the group projects
		return getGroupProjects(memberName);

    	    // Get the membership projects for a user
	    String retName = GET_USERS_METHOD;
    
	    // Get array of user defined projects
	    String projectNames[] = VtoSA(getProjectNames());

	    // See if there are user defined projects
	    if (projectNames == null)
		return null;

	    CIMObjectPath copPROJ = 
    	    	new CIMObjectPath(PROJ_MOF_CLASS);

	    copPROJ = addMgmtKeys(copPROJ);
	    Vector params = new Vector(1);
	    Vector retVals = new Vector(1);

	    // For all user defined projects get members
	    for (int i = 0; i < projectNames.length; i++ ) {
		copPROJ.addKey("ProjectName", new CIMValue(projectNames[i]));

		// Get the members from this operation
    	    	cimVal = cimClient.invokeMethod(copPROJ, retName, params, retVals);

		if (cimVal != null) {
	    	    // cast cimValue to string
		    members = (String) cimVal.getValue();

		    // Remove enclosing quotes
		    if (members.startsWith("\""))
			members = members.substring(1);
		    if (members.endsWith("\""))
			members = members.substring(0, members.length()-1);

		    // Does this memberName belong to the members array
		    if (isMember(members, memberName))
			array.add(projectNames[i]);
		}
	    }

	    array.trimToSize();
	    // No match gives null rather than an empty array. Callers test for null.
	    if (array.size() > 0) {
	   	String stringArray[] = new String[array.size()];
	    	for (int j = 0; j < array.size(); j++)
		    stringArray[j] = (String) array.get(j);

		return stringArray;
	    } 
    	    else {// No membership projects were found
		return null;
            }

	} catch (CIMSecurityException cse) { 

	    if (cse.getID().equals("CIM_ERR_ACCESS_DENIED"))
		throw new ClientProxyException("EXM_PROJPROXY_SCTY_GET_GSEC");
    	    else 
		throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");

        } catch (CIMException cie) {

	    if (cie.getID().equals("GENERAL_EXCEPTION")) {
	    	String msg = (String)(cie.getParams()[0]);
		throw new ClientProxyException("EXM_REMOTE", msg);
	    }
	    else // there are a lot of exceptions for this
	    	throw new ClientProxyException("EXM_PROJPROXY_CIM_GET_GSEC",
	    	    cie.getID());

    	} catch (Exception e) { 
	    throw new ClientProxyException("EXM_PROJPROXY_GEN_GET_GSEC",
		e.getMessage());
        }
    }

    /**
     * getGroupProjects() gets the projects to which the specified group belongs
     * by following the Solaris_ProjectGroup associations of the group.
     *
     * Return values:
     * An array of project names, or null if no group name was passed
     */
    private String[] getGroupProjects (String inString) 
	throws ClientProxyException {

	CIMObjectPath cop = null;
	CIMObjectPath rop = null;
	String[] partsToRet = null;
	Vector partsV = null;
	Enumeration assocEnum = null; 

	// create the CIMObjectPath to the classes requiring associations
	cop = new CIMObjectPath(GROUP_MOF_CLASS);
	String className = PROJECT_USER_CLASS;

	// See if there is a group name passed
	if (inString != null) {
	    partsV = new Vector();
	    try {
		rop = addMgmtKeys(cop);
		// addMgmtKeys returns the same object, so rop and cop are one path carrying both the
		// system keys and GroupName.
		rop.addKey("GroupName", new CIMValue(inString)); // primary key
		assocEnum = 
		    cimClient.associatorNames(rop, className, 
			null, null, null);

		// process each associated project
		while (assocEnum.hasMoreElements()) {

		    // get the associations	
     		    CIMObjectPath associationRop = 
			(CIMObjectPath) assocEnum.nextElement();

		    // get the keys
		    Enumeration keyValues = 
			associationRop.getKeys().elements();

		    // enumerate the keys
		    while (keyValues.hasMoreElements()) {

			// get the key name
	                CIMProperty keyValue = 
			    (CIMProperty)keyValues.nextElement();

			// compare the key to the primary key
		 	if (keyValue.getName().equalsIgnoreCase("ProjectName")) {
			    // grab the name of the project
                            String primProj = 
				(String) keyValue.getValue().getValue();
			    partsV.add(primProj);
			}
		    }	// end for all keys
		} // end for all associations

	    } catch (CIMSecurityException cse) {

	    	if (cse.getID().equals("CIM_ERR_ACCESS_DENIED")) 
		    throw 
			new ClientProxyException("EXM_PROJPROXY_SCTY_GET_GSEC");
    		else 
		    throw 
		    	new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");

	    } catch (CIMException cie) {

		if (cie.getID().equals("GENERAL_EXCEPTION")) {
		    String msg = (String)(cie.getParams()[0]);
	    	    throw new ClientProxyException("EXM_REMOTE", msg);
		}

		// there are a lot of exceptions for this
	    	throw new ClientProxyException("EXM_PROJPROXY_CIM_GET_GSEC",
	    	    cie.getID());

	    } catch (Exception e) {
	    	throw new ClientProxyException("EXM_PROJPROXY_GEN_GET_GSEC",
		    e.getMessage());
            }

	    // turn partsV into a string array
	    partsToRet = new String[partsV.size()];
	    partsV.toArray(partsToRet);

	} // end if group associations

    	return partsToRet;
    }

    /**
     * modMemberProjects() adds/deletes membership to specified projects
     *
     * member is
     * a String to denote whether inString is a user name or a 
     * group name, inString is the user or group name to be modified, 
     * projectNames is an array of strings denoting the project names to be
     * added/deleted and action is a string denoting either an add or delete.
     *
     * Return values:
     *
     * true - successful modification
     * false - no work to be done
     *
     * *********** Should we throw an Admin Exception ********** 
     *
     */
    private boolean modMemberProjects (String inString, String[] projectNames,
	String member, String action) throws ClientProxyException {

	try {
	    CIMValue cimVal = null;

	    // Get all remote method strings(MOF Qualifiers)
	    String retGetName = null, retSetName = null;

	    // Get user methods
	    if (member.equals(USER)) { 
		retGetName = GET_USERS_METHOD;
		retSetName = SET_USERS_METHOD;
	    }
	    else { // we're working with group project assoc
		retGetName = GET_GROUPS_METHOD;
		retSetName = SET_GROUPS_METHOD;
	    }

	    // A null or empty project list means there is no work to do, and false is returned without
	    // contacting the server.
	    if (projectNames == null || projectNames.length == 0)
		return false;

	    Vector params = new Vector(1);
	    Vector retVals = new Vector(1);
	    
	    // Create a copPROJObject to point to ** Solaris_Project **
	    CIMObjectPath copPROJ[] = new CIMObjectPath[projectNames.length];
	    BatchCIMClient bcc = new BatchCIMClient();
	    BatchResult br = null;

	    // Queue a get-members call for each of the projects
	    int indices[] = new int[projectNames.length];
	    int i = 0;

	    // The loop stops at the first null entry, so projects after a null are ignored. After the
	    // loop, i is the number of get calls queued, and only those get set calls later.
	    while (i < projectNames.length && projectNames[i] != null) {
		copPROJ[i] = 
    	    	    new CIMObjectPath(PROJ_MOF_CLASS);
		copPROJ[i] = addMgmtKeys(copPROJ[i]);
		copPROJ[i].addKey("ProjectName", new CIMValue(projectNames[i]));
		// indices keeps each call's position in the batch so its result can be matched to
		// copPROJ[j] afterwards.
		indices[i] = bcc.invokeMethod(copPROJ[i], retGetName,
			params, retVals);
		i++;
	    } 

	    // go get the group/user associations
	    br = cimClient.performBatchOperations(bcc);
	    bcc = new BatchCIMClient();

	    String members = null;
	    // now build the group 
	    for (int j = 0;j < i; j++) {
		// Store the method invocation in cimVal
		cimVal = (CIMValue) br.getResult(indices[j]);

		// is the group a member of this project?
		if (cimVal != null) {
	            // cast cimValue to string
	            members = (String) cimVal.getValue();

                    // Remove enclosing quotes, results come back with them
                    if (members.startsWith("\""))
                        members = members.substring(1);
                    if (members.endsWith("\""))
                        members = members.substring(0, members.length()-1);

		    // Each set call gets its own parameter vector holding the rebuilt member list for that
		    // project.
		    Vector retV = new Vector(1);

		    // put updated membership in retV for input to CIM call	
		    retV.add(new CIMValue(buildMemberList(members, 
			inString, action)));

		    // now call the modify method
		    indices[j] = bcc.invokeMethod(copPROJ[j], retSetName,
			retV, retVals);
		}
	    }

	    // This performs every queued set call at once. The batch results are not inspected, so
	    // true is returned even when no project returned a member list.
	    br = cimClient.performBatchOperations(bcc);

	    return true;

	} catch (CIMSecurityException cse) { 

    	    if (cse.getID().equals("CIM_ERR_ACCESS_DENIED"))
		throw new ClientProxyException("EXM_PROJPROXY_SCTY_SET_GSEC");
    	    else
		throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");

	} catch (CIMException cie) {

	    if (cie.getID().equals("GENERAL_EXCEPTION")) {
	    	String msg = (String)(cie.getParams()[0]);
		throw new ClientProxyException("EXM_REMOTE", msg);
	    }
	    else // there are a lot of exceptions for this
	    	throw new ClientProxyException("EXM_PROJPROXY_CIM_SET_GSEC",
	    	    cie.getID());
        } catch (Exception e) {	
	    throw new ClientProxyException("EXM_PROJPROXY_GEN_SET_GSEC",
		e.getMessage());
        }	
    }

    /*
     * 
     * HELPER METHODS 
     *
     */
   
    /**
     * addMgmtKeys Adds the standard management keys SystemCreationClassName 
     * and SystemName to a CimObjectPath.
     */
    private CIMObjectPath addMgmtKeys (CIMObjectPath cop) throws AdminException {

	// Every object path built in this class goes through here. A null scope makes every CIM
	// operation fail with EXM_PROJPROXY_BAD_SCOPE, so init must be called with a scope first. The
	// same path object is modified in place and returned.
	if (scope != null) {
     	    cop.addKey("SystemCreationClassName", 
	        new CIMValue(scope.getScopeClassType()));

 	    cop.addKey("SystemName", new CIMValue(scope.getDomainName()));
	} 
	else
	    throw new ClientProxyException("EXM_PROJPROXY_BAD_SCOPE");

        return cop;
    }

    /**
     * addMgmtKeys Adds the standard management keys SystemCreationClassName 
     * and SystemName to a CimInstance.
     */
    private CIMInstance addMgmtKeys (CIMInstance cin) throws AdminException {

	// The keys are set as instance properties so that a created instance carries the same system
	// keys as its object path.
	if (scope != null) {
     	   cin.setProperty("SystemCreationClassName", 
	       new CIMValue(scope.getScopeClassType()));

 	   cin.setProperty("SystemName", new CIMValue(scope.getDomainName()));
	} 
	else
	   throw new ClientProxyException("EXM_PROJPROXY_BAD_SCOPE");

        return cin;
    }

    /*
     * isDefaultProject -- return true if the project name is in any
     * of the following formats:
     * "user.",
     * "group."
     * "default"
     *
     */
    private boolean isDefaultProjectName (String proName) {

	    if (proName != null &&
		(proName.startsWith(USER_DEF_PROJ_PREFIX) || 
		proName.startsWith(GROUP_DEF_PROJ_PREFIX) ||
		proName.equals(DEFAULT_PROJECT_NAME)))
		return true;

	    return false;
    }

    /*
     * isMember -- determine if memberName is a member of the list
     * memberList
     *
     * @param memberList -- list of user or group members of a particular
     *	project
     * @param memberName -- one token assumed to be either a username or group name
     *
     * @return:	true if in list
     *			false if not in list	
     */
    private boolean isMember (String memberList, String memberName) {
	// Only commas separate names here, and the match is exact and case-sensitive. For example, "b"
	// is found in "a,b" but not in "a, b".
	String delim = DEFAULT_DELIMITER;
    	StringTokenizer st = null;
    	st = new StringTokenizer(memberList, delim);

    	while (st.hasMoreTokens()) {
            // see if a username matches the passed in parameter
            if (memberName.equals(st.nextToken()))
                return true;
        }

	return false;
    }

    /*
     * getProjectInstance(String) -- returns cim instance of project
     * "projectName"
     *
     * @returns
     *	null if project not found
     *	CIMInstance if successful
     */
     private CIMInstance getProjectInstance(String projectName) 
    	throws ClientProxyException {

	try {
    	    CIMObjectPath cop = 
    	    	new CIMObjectPath(PROJ_MOF_CLASS);

	    cop = addMgmtKeys(cop);

	    // The null-name check runs after addMgmtKeys, so a missing scope throws even for a null
	    // name.
	    if (projectName == null)
	    	return null;

    	    cop.addKey("ProjectName", new CIMValue(projectName));
    	    return cimClient.getInstance(cop, false);

	}catch (CIMSecurityException cse) { 

    	    if (cse.getID().equals("CIM_ERR_ACCESS_DENIED"))
		throw new ClientProxyException("EXM_PROJPROXY_SCTY_GET_PROJ");
    	    else 
		throw 
		    new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");

	} catch (CIMException cie) {

	    // In this lookup, GENERAL_EXCEPTION is treated as "project not found" and returns null,
	    // instead of being mapped to EXM_REMOTE as elsewhere. projectExists and
	    // setGroupPrimaryProject rely on that null.
	    if (cie.getID().equals("GENERAL_EXCEPTION"))
    	        return null;
    	    else // there are a lot of exceptions for this
    	    	throw new ClientProxyException("EXM_REMOTE", cie.getID());

	} catch (Exception e) {	
	    throw new ClientProxyException("EXM_PROJPROXY_GEN_GET_PROJ",
		e.getMessage());
	}
    }

    /*
     * buildProjectInstance -- helper to create instance of Solaris_Project
     *
     * @param:
     *	cop -- CIMObjectPath corresponding to the Solaris_Project class
     *	projectName -- name of the project to be created
     *	ID -- id of the project to be created (String)
     */
    private CIMInstance buildProjectInstance(CIMObjectPath cop, 
	String projectName, String ID) throws ClientProxyException {

	try { 

	    CIMInstance cimInstance = 
		(cimClient.getClass(cop, false)).newInstance();

	    cimInstance.setProperty("ProjectName", new CIMValue(projectName));
	    cimInstance.setProperty("ProjectID", new CIMValue(ID));

	    cimInstance = addMgmtKeys(cimInstance);

	    return cimInstance;

	} catch (Exception e) {
	    throw new ClientProxyException("EXM_PROJPROXY_GEN", e.getMessage());
	}
    }

    /*
     * getValue(String, CIMInstance) -- get value of a passed in property
     *
     * @returns
     *	null if property/value not found
     *	value of property if found
     */
    private String getValue (String key, CIMInstance cimInst) 
	throws AdminException {

	try {
	    CIMValue cimVal = cimInst.getProperty(key).getValue();
	    if (cimVal == null)
		return null;

	    // toString is used so a non-string value, such as a numeric ProjectID, comes back as text.
	    // A missing property fails in getProperty and is rethrown as EXM_PROJPROXY_GEN.
	    String returnValue = (cimVal.getValue()).toString();
	    return returnValue;

	} catch (Exception e) {
	    throw new ClientProxyException("EXM_PROJPROXY_GEN", e.getMessage());
	}
    }

    /**
     * getStringKeyValue gets the key value for a passed in key
     *
     */
    private String getStringKeyValue (String findKey, CIMObjectPath cop) 
	throws AdminException {

	try {
	    Enumeration keyEnum = null;
	    String retVal = null;

	    Vector keys = cop.getKeys();
	    if (keys != null)
	    	keyEnum = keys.elements();
	    else
	    	return null;

	    while (keyEnum.hasMoreElements()) {
	    	// get the next key
	    	CIMProperty key = (CIMProperty)keyEnum.nextElement();

	    	// it better have all values
	    	if (key != null) {
		    	String keyName = key.getName();
		    	// is it the desired key?
		    	if (keyName != null) {
			    	// The first key whose name matches, ignoring case, wins. Its value must be a
			    	// String, or the cast fails and EXM_PROJPROXY_GEN is thrown.
			    	if (findKey.equalsIgnoreCase(keyName)) {
			        	// see if there is a value
			        	CIMValue cimVal = key.getValue();
			        	// There should always be a value
			        	if (cimVal != null)
		    		    	retVal = (String)cimVal.getValue();
			        	else
			            	    return null;

			        	return retVal;
			    	}
		    	}
	    	}
	    }
	    return null;

	} catch (Exception e) {
	    throw new ClientProxyException("EXM_PROJPROXY_GEN", e.getMessage());
	}
    }

    /*
     * buildMemberList(String, String, String)
     *
     * rebuilds the member list, adding newMember for an add action or
     * leaving it out for any other action
     */
    private String buildMemberList (String members, String newMember, 
	String action) throws AdminException {

	try {
	    // Membership lists are split on both commas and semicolons, but the rebuilt list is joined
	    // with single spaces. For example, members "a,b;c" with add "d" gives "a b c d", and with
	    // delete "b" gives "a c".
	    String delim = DEFAULT_DELIMITER + ";";
	    StringTokenizer st = null;
	
	    if (action.equals(ADD_ACTION) && !action.equals(DEL_ACTION)) {
	    }
	
	    String retString = new String();
	    st = new StringTokenizer(members, delim);
	
	    boolean gotIt = false;
	    // now place the members list into retString (w/o the modified name)
	    while (st.hasMoreTokens()) {
		    // take the next memeber off the array
		    String memberName = st.nextToken();

		    // if it matches the modified member name we don't add
		    if (!newMember.equals(memberName))
		    	retString = retString.concat(memberName + " ");
		    else {
			// A name that is already present is kept once when adding, so it is never appended a
			// second time. When deleting, every token equal to the name is dropped.
			gotIt = true;
			if (action.equals(ADD_ACTION)) /* keep it only when adding */
			    retString = retString.concat(memberName + " ");
		    }
	    }

    	    // if the task is adding and the name wasn't found put it at the end
	    if (action.equals(ADD_ACTION) && gotIt == false)
		retString = retString.concat(newMember);    

	    // This removes the trailing space left by the concat calls. For example, deleting "c" from
	    // "a,b,c" builds "a b " and returns "a b".
	    retString = retString.trim();
	
	    return retString;

	} catch (Exception e) {
	    throw new ClientProxyException("EXM_PROJPROXY_GEN", e.getMessage());
	}
    }

    // vector to String array
    private String[] VtoSA (Vector tV) throws ClientProxyException {

	try {
	    // A null vector passes through as null, which getMembershipProjects treats as "no
	    // projects".
	    if (tV == null)
		return null;

	    String tS[] = new String[tV.size()];
		
	    int i = 0;
	    Enumeration e = tV.elements();
	    while (e.hasMoreElements()) {
	   	tS[i] = (String) e.nextElement();
		i++;
	    }

	    return tS;

	} catch (Exception e) {
	    throw new ClientProxyException("EXM_PROJPROXY_GEN", e.getMessage());
	}
    }

    // String array to vector
    private Vector SAtoV (String tS[]) throws ClientProxyException {

	try {
	    Vector tV = new Vector(tS.length);
		
	    // build the vector
	    for (int i = 0; i < tS.length; i++)
		tV.add(tS[i]);

	    return tV;

	} catch (Exception e) {
	    throw new ClientProxyException("EXM_PROJPROXY_GEN", e.getMessage());
	}
    }

    /*
     * buildDelArray(String[], String[]) 
     *
     * Returns the projects of the current list currPL that are not in
     * perPL. This is an O(n square) search and may
     * run into trouble for large numbers of projects etc
     *
     * ************* Throw an AdminException? ***************
     */
    private String[] buildDelArray (String[] perPL, String[] currPL) {

	try {
	    ArrayList tA = new ArrayList(currPL.length);
	    boolean gotIt = false;

	    // move through the current project array
	    for (int i = 0; i < currPL.length; i++) {
		// see if it's in perPL
		for (int j = 0; j < perPL.length; j++) {
		    // if we got a match flag it
		    if (currPL[i].equals(perPL[j])) {
			gotIt = true;
			break;
		    }
		}
		// if didn't get the project, add it to my ArrayList
		if (gotIt == false)
		    tA.add(currPL[i]);
		else
		    gotIt = false;
	    }
	
	    tA.trimToSize();
	
	    String delProjS[] = new String[tA.size()];
	    tA.toArray(delProjS);
	
	    return delProjS;

	} catch (Exception  e) {
	    return null;
	}
    }
}
