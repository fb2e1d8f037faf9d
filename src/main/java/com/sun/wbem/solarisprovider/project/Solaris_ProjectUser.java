/*
 * Maintains and reports the link between Solaris projects and user accounts. A user belongs to a
 * project when the user's name appears in that project row's user list, which is read through
 * SolarisProjectTable. Read operations list project paths and user paths from the CIMOM and keep
 * each pair for which projectContainsUser finds the name. Write operations take the Project and
 * User references from the request path, load the row with getExistingProject, add or remove the
 * name with concatUser or delUser, and store the row with modifyProjectRow. initialize must run
 * first, because later calls use cimomhandle and provUtil, and each data operation checks a read
 * or write right before doing any work.
 */
package com.sun.wbem.solarisprovider.project;

import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableRowSizeException;

import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.provider.AssociatorProvider;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.MethodProvider;

/**
 * Association provider whose keys are two references, Project (a Solaris_Project path) and User (a
 * Solaris_UserAccount path), plus SystemCreationClassName and SystemName taken from the management
 * scope; queries, method calls and reference lookups are rejected.
 */
public class Solaris_ProjectUser implements Authorizable, MethodProvider, 
	InstanceProvider, AssociatorProvider {

    private static final String PROJECT_NAME   = "ProjectName";   
    private static final String PROJECT_ID     = "ProjectID";
    private static final String PROJECT_DESCRIPTION = "Description"; 
    private static final String PROJECT_USERS  = "Users";
    private static final String PROJECT_GROUPS = "Groups";
    private static final String PROJECT_ATTRIBUTES = "ProjectAttributes";
    private static final String PROJECT_USER_CLASS   = "Solaris_ProjectUser";
    private static final String SYSTEM_CCN = "SystemCreationClassName";
    private static final String SYSTEM_NAME = "SystemName";
    private static final String NAME_SPACE   = "root/cimv2";
    private static final String PROJECT_CLASS = "Solaris_Project";
    private static final String USER_ACCT_CLASS = "Solaris_UserAccount";
    
    /**
     * USER_NAME is the key read from a user account path, while PROJECT_REF and USER_REF are the
     * association's own reference key names; all key names are matched case-insensitively.
     */
    private static final String USER_NAME      = "Name";
    private static final String PROJECT_REF   = "Project";
    private static final String USER_REF   = "User";

    /**
     * Reads (get, enumerate, associators) require the read right and create, set and delete
     * require the write right; provUtil.checkRights runs before any table or CIMOM access.
     */
    public static final String PROJECT_WRITE_RIGHT = "solaris.project.write";
    public static final String PROJECT_READ_RIGHT = "solaris.project.read";
    
    /**
     * Both fields are set only by initialize; every data operation uses provUtil for rights
     * checks, scope lookup and logging.
     */
    private CIMOMHandle cimomhandle = null;
    private ProviderUtility provUtil = null;

    public static final String PROVIDERNAME="Project User Provider";


    /**
     * Initialize the provider
     */
    public void initialize (CIMOMHandle ch) throws CIMException {
	// ProviderUtility is built with this provider's name, which tags its log entries.
	this.cimomhandle = ch;
	this.provUtil = new ProviderUtility(ch, PROVIDERNAME);
    }
    
    /**
     * Cleanup the provider
     */
    public void cleanup () throws CIMException  {
    }

    /**
     * Rebuilds the association instance from the keys of the requested path alone; it needs both
     * the Project and User reference keys and throws GENERAL_EXCEPTION after logging when either
     * is missing.
     */
    public CIMInstance getInstance(CIMObjectPath name, 
				   boolean localOnly,
				   boolean includeQualifiers,
				   boolean includeClassOrigin,
				   String propertyList[], 
				   CIMClass propertyNames) 
					throws CIMException {

	provUtil.checkRights(PROJECT_READ_RIGHT, name);

	String projectCCN = null;
	String projectSystemName = null;
	provUtil.getMgmtScope(name);
	CIMObjectPath projectNamePath = null;
	CIMObjectPath userNamePath = null;

	// Cycle through each property to find the UserRef and Projectref instances
	Vector keys = name.getKeys();
	// Each key is compared against all four names, so if a key name repeats, the last value seen
	// wins.
	for (Enumeration e = keys.elements(); e.hasMoreElements(); ) {
	    CIMProperty prop = (CIMProperty)e.nextElement();
	    if (prop.getName().equalsIgnoreCase(PROJECT_REF)) {
		projectNamePath = (CIMObjectPath)prop.getValue().getValue();
	    }
	    if (prop.getName().equalsIgnoreCase(USER_REF)) {
		userNamePath = (CIMObjectPath)prop.getValue().getValue();
	    }
	    // A SystemCreationClassName or SystemName key that is present with a null value is
	    // rejected, but an absent key leaves the string null and the property is later set from
	    // that null.
	    if (prop.getName().equalsIgnoreCase(SYSTEM_CCN)) {
	        if (prop.getValue() == null) {
		    String lastItem = provUtil.writeLog(1, 
			"LM_12006", "LM_12041", null, null, null, null);
		    throw new CIMException("GENERAL_EXCEPTION", lastItem);
	 	}
	        projectCCN = (String) prop.getValue().getValue();
	    }
	    if (prop.getName().equalsIgnoreCase(SYSTEM_NAME)) {
	        if (prop.getValue() != null)
		    projectSystemName = (String) prop.getValue().getValue();
	 	else {
		    String lastItem = provUtil.writeLog(1, 
			"LM_12006", "LM_12041", null, null, null, null);
		    throw new CIMException("GENERAL_EXCEPTION", lastItem);
	 	}
	    }
	}
	// If either are null, get out now!
	if (projectNamePath == null || userNamePath == null) {
	    String lastItem = provUtil.writeLog(1,
		"LM_12006", "LM_12016", null, null, null, null);
	    throw new CIMException("GENERAL_EXCEPTION", lastItem);
	}

	// No project table is read here, so the returned instance reflects the path given, not a check
	// that the user is still in the project.
	CIMInstance inst = propertyNames.newInstance();
	CIMValue ip = new CIMValue(projectNamePath);
	CIMValue up = new CIMValue(userNamePath);
	inst.setProperty(PROJECT_REF,ip);
	inst.setProperty(USER_REF, up);
	inst.setProperty(SYSTEM_CCN, new CIMValue(projectCCN));
	inst.setProperty(SYSTEM_NAME, new CIMValue(projectSystemName));

	// Filter the instance of what the CIMClient really wants to see
        if (localOnly) {
            inst = inst.localElements();
        }
        // localElements is applied before filterProperties, so the property list can only narrow
        // what remains after local filtering.
        return inst.filterProperties(propertyList, includeQualifiers, 
		includeClassOrigin);	
    }


    /**
     * There are mulitiple transforms at work here.  A loop is set up
     * to walk through the list of projects.  Then for each project a check
     * is done to see if the desired user is present.  If so, the instance
     * is returned to the client.
     *
     * @see CIMInstance
     * @see CIMObjectPath
     * @see InstanceProvider
     */
    public CIMInstance[] enumerateInstances(CIMObjectPath name, 
					    boolean localOnly,
					    boolean includeQualifiers,
					    boolean includeClassOrigin,
					    String propertyList[], 
					    CIMClass objClass)
						throws CIMException {

	provUtil.checkRights(PROJECT_READ_RIGHT, name);

	Vector instances = new Vector();
	
	String pmScope = provUtil.getMgmtScope(name);

	// buildCOP copies only the SystemName and SystemCreationClassName keys from the request, so
	// both enumerations are scoped to the same system.
	CIMObjectPath projectRef = buildCOP(PROJECT_CLASS,name);
	CIMObjectPath userRef = buildCOP(USER_ACCT_CLASS,name);

	try {
	    // Projects and users are always enumerated in the fixed root/cimv2 namespace, whatever
	    // namespace the request used.
	    projectRef.setNameSpace(NAME_SPACE);

	    Enumeration e = cimomhandle.enumerateInstanceNames(projectRef);
	    while (e.hasMoreElements()) {
		    userRef.setNameSpace(NAME_SPACE);
		    CIMObjectPath projectObject = 
				(CIMObjectPath)e.nextElement();
		    // User names are enumerated again for every project because an Enumeration can be
		    // walked only once.
		    Enumeration p = cimomhandle.enumerateInstanceNames(userRef);

		    while (p.hasMoreElements()) {
			CIMObjectPath userObject = 
				(CIMObjectPath)p.nextElement();
			// Membership is tested for every project and user pair, so with 3 projects and 4 users
			// projectContainsUser runs 12 times, each time reading the project row anew.
			if (projectContainsUser(projectObject,userObject,pmScope)) {
			    CIMInstance inst = objClass.newInstance();

		    	    inst.setProperty(PROJECT_REF, new CIMValue(projectObject));
		    	    inst.setProperty(USER_REF, new CIMValue(userObject));
	    	    	    // The system keys come from the management scope, not from the request
	    	    	    // path, so every returned instance carries the same two values.
	    	    	    inst.setProperty(SYSTEM_CCN, 
				new CIMValue(provUtil.getScopeClassType(pmScope)));
	    	    	    inst.setProperty(SYSTEM_NAME, 
				new CIMValue(provUtil.getScopeDomainName(pmScope)));

	    	    	    if (localOnly) {
			     	inst = inst.localElements();
	    	    	    }
	    	    	    CIMInstance filteredInst =inst.filterProperties(propertyList, 
						includeQualifiers, includeClassOrigin);
			    instances.addElement(filteredInst);
			}
		    }
    	    }
        } catch (Exception pe) {
	    // This catch also receives the CIMProviderException thrown by projectContainsUser and
	    // wraps its message in a new GENERAL_EXCEPTION.
	    provUtil.writeLog(2, pe);
            throw new CIMProviderException("GENERAL_EXCEPTION",
                pe.getMessage());
        } 
	// Order follows the CIMOM's project order, and within each project the user order.
	CIMInstance[] inst_array = new CIMInstance[instances.size()];
	instances.toArray(inst_array);
	return inst_array;
    }

    
    /**
     * There are mulitiple transforms at work here.  A loop is set up
     * to walk through the list of projects.  Then for each project a check
     * is done to see if the desired user is present.  This makes up the
     * returned object path. 
     *
     * @see CIMObjectPath
     * @see InstanceProvider
     */
    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath name, CIMClass objClass) 
		throws CIMException {
	provUtil.checkRights(PROJECT_READ_RIGHT, name);

	CIMObjectPath currObjectPath = null;
	Vector instances = new Vector();
	
	String pmScope = provUtil.getMgmtScope(name);

	CIMObjectPath projectRef = buildCOP(PROJECT_CLASS,name);
	// Unlike enumerateInstances, the user path here carries no system keys, only the class name.
	CIMObjectPath userRef = new CIMObjectPath(USER_ACCT_CLASS);

	try {
	    projectRef.setNameSpace(NAME_SPACE);

	    Enumeration e = cimomhandle.enumerateInstanceNames(projectRef);
	    Vector vusers = new Vector();

	    // Get a handle on all possible users on the target machine
	    userRef.setNameSpace(NAME_SPACE);
	    // All user paths are copied into vusers once and then reused for every project, since the
	    // enumeration itself cannot be rewound.
	    Enumeration u = cimomhandle.enumerateInstanceNames(userRef);
	    while (u.hasMoreElements()) {
		vusers.add(u.nextElement());
	    }

	    // Loop through each of the projects and see if the current
	    // user is a member.
	    while (e.hasMoreElements()) {
		CIMObjectPath projectObject = (CIMObjectPath)e.nextElement();

	        for (Enumeration p = vusers.elements(); p.hasMoreElements(); ) {
		    CIMObjectPath userObject = (CIMObjectPath)p.nextElement();
		    if (projectContainsUser(projectObject,userObject,pmScope)) {
			// Each returned path keeps the requested class name and namespace and gets the same
			// four keys that enumerateInstances sets as properties.
			currObjectPath = new CIMObjectPath(name.getObjectName(), 
				name.getNameSpace());
			currObjectPath.addKey(PROJECT_REF, new CIMValue(projectObject));
		        currObjectPath.addKey(USER_REF, new CIMValue(userObject));
		        currObjectPath.addKey(SYSTEM_CCN, 
				new CIMValue(provUtil.getScopeClassType(pmScope)));
		        currObjectPath.addKey(SYSTEM_NAME, 
				new CIMValue(provUtil.getScopeDomainName(pmScope)));
			instances.addElement(currObjectPath);
		    }
		}
    	    }
        } catch (Exception pe) {
	    provUtil.writeLog(2, pe);
            throw new CIMProviderException("GENERAL_EXCEPTION",
                pe.getMessage());
        } 
	CIMObjectPath[] pathArray = new CIMObjectPath[instances.size()];
	instances.toArray(pathArray);
	return pathArray;
    }
    
    /**
     * Adds the User reference's Name to the Users list of the project named by the Project
     * reference; the instance argument is not read, only the path keys.
     */
    public CIMObjectPath createInstance(CIMObjectPath name, CIMInstance 
			cimInstance) 
	throws CIMException {
        ProjectObj projectRow = null;
	String user = null;
	provUtil.checkRights(PROJECT_WRITE_RIGHT, name);

	try {
	    String pmScope = provUtil.getMgmtScope(name);
            // A table object is opened per call for the scope taken from the path, so no table
            // state is kept between operations.
            SolarisProjectTable projTable = new SolarisProjectTable(pmScope);
	    projectRow = getExistingProject(name,projTable);
	    if (projectRow != null) {
		user = getUserAccountName(name);
		// modifyProjectRow runs even when concatUser returned the row unchanged because the user
		// was already listed.
		projTable.modifyProjectRow(concatUser(user,projectRow));
		provUtil.writeLog(0,
	    	    "LM_12046", "LM_12038", user, projectRow.getProjectName(),
		    null, null);
	    }
        } catch (DirectoryTableRowSizeException ex) {
            // The row-size failure is logged with the project's name, while other table failures
            // are logged from the exception.
            provUtil.writeLog(2, 
	        "LM_12052", "LM_12053", projectRow.getProjectName(), null, null, null);
            throw new CIMProviderException("GENERAL_EXCEPTION", 
		ex.getMessage());
	} catch (DirectoryTableException ex) {
	    provUtil.writeLog(2, ex);
            throw new CIMProviderException("GENERAL_EXCEPTION", 
		ex.getMessage());
	} catch (ProjectException ex) {
	    provUtil.writeLog(2, ex);
            throw new CIMProviderException("GENERAL_EXCEPTION", 
		ex.getMessage());
	} catch (CIMException ex) {
	    provUtil.writeLog(2, ex);
            throw new CIMProviderException("GENERAL_EXCEPTION", 
		ex.getMessage());
	}
        // The request path is returned as given; when no matching project row is found nothing is
        // written and no error is raised.
        return( name );
    }

    /**
     * Same update as createInstance, but a project that cannot be found is an error here.
     */
    public void setInstance(CIMObjectPath name, 
			    CIMInstance ci) 
	throws CIMException {
	
	ProjectObj projectRow = null;
	provUtil.checkRights(PROJECT_WRITE_RIGHT, name);

	try {
	    String pmScope = provUtil.getMgmtScope(name);
            SolarisProjectTable projTable = new SolarisProjectTable(pmScope);
	    projectRow = getExistingProject(name,projTable);
	    if (projectRow != null) {
		String user = getUserAccountName(name);
		projTable.modifyProjectRow(concatUser(user,projectRow));
		provUtil.writeLog(0,
	    	    "LM_12040", "LM_12038", user, projectRow.getProjectName(),
		    null, null);
	    } else {
		String lastItem = provUtil.writeLog(1, 
		    "LM_12000", "LM_12011", null, null, null, null);
		// This CIMException is thrown inside the try, so the CIMException handler below logs it
		// again and rethrows it as a CIMProviderException.
		throw new CIMException("GENERAL_EXCEPTION", lastItem);
	    }
        } catch (DirectoryTableRowSizeException ex) {
            provUtil.writeLog(2, 
	        "LM_12052", "LM_12053", projectRow.getProjectName(), null, null, null);
            throw new CIMProviderException("GENERAL_EXCEPTION", 
		ex.getMessage());
	} catch (DirectoryTableException ex) {
	    provUtil.writeLog(2, ex);
            throw new CIMProviderException("GENERAL_EXCEPTION", 
		ex.getMessage());
	} catch (ProjectException ex) {
	    provUtil.writeLog(2, ex);
            throw new CIMProviderException("GENERAL_EXCEPTION", 
		ex.getMessage());
	} catch (CIMException ex) {
	    provUtil.writeLog(2, ex);
            throw new CIMProviderException("GENERAL_EXCEPTION", 
		ex.getMessage());
	}
    }

    /**
     * Removes the User reference's Name from the named project's user list; the project row itself
     * stays in the table.
     */
    public void deleteInstance(CIMObjectPath projectName) 
	throws CIMException {
	ProjectObj destroyRow = null;
	String user = null;

	provUtil.checkRights(PROJECT_WRITE_RIGHT, projectName);

        try {
  	    String pmScope = provUtil.getMgmtScope(projectName);
            SolarisProjectTable projTable = new SolarisProjectTable(pmScope);
	    destroyRow = getExistingProject(projectName,projTable);
	    if (destroyRow != null) {
	        user = getUserAccountName(projectName);
	    	// delUser leaves the row unchanged when the name is absent, and the row is written
	    	// back either way.
	    	projTable.modifyProjectRow(delUser(user,destroyRow));
	    } else {
		// A missing project is only logged, and the call then returns normally.
		provUtil.writeLog(1, 
		    "LM_12000", "LM_12011", null, null, null, null);
	    }
	    if (destroyRow != null) {
	        provUtil.writeLog(0, 
	            "LM_12048", "LM_12042", user, destroyRow.getProjectName(),
		    null, null);
	    }
	} catch (DirectoryTableException ex) {
	    provUtil.writeLog(2, ex);
            throw new CIMProviderException("GENERAL_EXCEPTION", 
		ex.getMessage());
	} catch (ProjectException ex) {
	    provUtil.writeLog(2, ex);
            throw new CIMProviderException("GENERAL_EXCEPTION", 
		ex.getMessage());
	} catch (CIMException ex) {
	    provUtil.writeLog(2, ex);
            throw new CIMProviderException("GENERAL_EXCEPTION", 
		ex.getMessage());
	} 
    }


    public CIMValue invokeMethod(CIMObjectPath name, 
				 String methodName, 
				 Vector inParams, 
				 Vector outParams)
	throws CIMException
    {
	// Method invocation is not offered by this class; every call fails with CIM_ERR_NOT_SUPPORTED.
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public Vector myExecQuery(CIMObjectPath name, String queryLanguage,
			String query, CIMClass ci) throws CIMException {
	 throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }	

    /**
     * Queries are not supported by this provider.
     *
     * @see MethodProvider
     */
    public CIMInstance[] execQuery(CIMObjectPath name, String queryLanguage,
			String query, CIMClass ci) 
		throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
    /**
     * Returns the full Solaris_Project instances whose user list contains the given user account,
     * so the association is walked only from the user side.
     */
    public Vector associators(
                CIMObjectPath assocName,
                CIMObjectPath objectName,
                String resultClass,
                String role,
                String resultRole,
                boolean includeQualifiers,
                boolean includeClassOrigin,
                String propertyList[]) throws CIMException {
	Vector instances = new Vector();

	provUtil.checkRights(PROJECT_READ_RIGHT, objectName);

	// Any source object other than a Solaris_UserAccount path is rejected as not found.
	if (!objectName.getObjectName().equalsIgnoreCase(USER_ACCT_CLASS)) {
	    throw new CIMException("CIM_ERR_NOT_FOUND", objectName);
	} else {
	    // A role other than User yields an empty result, whereas associatorNames throws in the
	    // same case.
	    if (role != null && !role.equalsIgnoreCase(USER_REF))
	        return instances;
	}

	String pmScope = provUtil.getMgmtScope(objectName);
	CIMObjectPath projectType = new CIMObjectPath(PROJECT_CLASS);
	// Projects are looked up in the association path's namespace, not the fixed namespace used by
	// the instance enumerations.
	projectType.setNameSpace(assocName.getNameSpace());

	cimomhandle.getClass(projectType, 
		false, includeQualifiers, includeClassOrigin, propertyList);

	try {	
	    Enumeration e = cimomhandle.enumerateInstanceNames(projectType);
	    while (e.hasMoreElements()) {
		CIMObjectPath pathName = (CIMObjectPath)e.nextElement();
	        if (projectContainsUser(pathName,objectName,pmScope)) {
		    // Each matching project is fetched in full from the CIMOM with localOnly false and the
		    // caller's qualifier, origin and property-list choices.
		    CIMInstance inst = cimomhandle.getInstance(pathName,
			false, includeQualifiers, includeClassOrigin,
			propertyList);
		    instances.addElement(inst);
		}
	    }
        } catch (Exception e) {
	    provUtil.writeLog(2, e);
            throw new CIMProviderException("GENERAL_EXCEPTION", 
			e.getMessage());
        }
	return instances;
    } 

    /**
     * Returns the paths of projects whose user list contains the given user account; it applies
     * the same source check as associators.
     */
    public CIMObjectPath[] associatorNames(
                CIMObjectPath assocName,
                CIMObjectPath objectName,
                String resultClass,
                String role,
                String resultRole)
        throws CIMException {

	provUtil.checkRights(PROJECT_READ_RIGHT, objectName);

	if (!objectName.getObjectName().equalsIgnoreCase(USER_ACCT_CLASS)) {
	    throw new CIMException("CIM_ERR_NOT_FOUND", objectName);
	} else {
	    // A role other than User is reported as not found, with the role string as the detail.
	    if (role != null && !role.equalsIgnoreCase(USER_REF))
		throw new CIMProviderException("CIM_ERR_NOT_FOUND",
		    role);
	}

	String pmScope = provUtil.getMgmtScope(objectName);
	CIMObjectPath pathName = null;
	Vector instances = new Vector();
	CIMObjectPath projectType = new CIMObjectPath(PROJECT_CLASS);
	projectType.setNameSpace(assocName.getNameSpace());

	try {	
	    // Project paths are returned as the CIMOM produced them, filtered only by membership.
	    Enumeration e = cimomhandle.enumerateInstanceNames(projectType);
	    while (e.hasMoreElements()) {
		pathName = (CIMObjectPath)e.nextElement();
	        if (projectContainsUser(pathName,objectName,pmScope)) {
		    instances.addElement(pathName);
		}
	    }
        } catch (Exception e) {
	    provUtil.writeLog(2, e);
            throw new CIMProviderException("GENERAL_EXCEPTION", 
			e.getLocalizedMessage());
        }
	CIMObjectPath [] pathArray = new CIMObjectPath[instances.size()];
	instances.toArray(pathArray);
        return pathArray;
    }

    public Vector references(
                CIMObjectPath assocName, 
                CIMObjectPath objectName, 
                String role,
                boolean includeQualifiers,
		boolean includeClassOrigin,
                String propertyList[])
	throws CIMException {
	// References are not offered by this class; the call always fails with CIM_ERR_NOT_SUPPORTED.
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public CIMObjectPath[] referenceNames(CIMObjectPath assocName, 
				CIMObjectPath objectName, String role)
	throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /*
     * These are some private methods that are used to make life a bit easier
     * for the class operations 
     */

    private boolean projectContainsUser(CIMObjectPath projectObject, 
					CIMObjectPath userObject,
					String server) throws CIMException {
	// Find out if the current project has the current user assigned
	// to it or not
	try {
	    // Converts the project path to a ProjectObj through ProjCommon, then reads its current row
	    // from a table opened for the given scope.
	    ProjectObj project = ProjCommon.opToProject(projectObject, server);
	    SolarisProjectTable projTable = new SolarisProjectTable(server);
	    ProjectObj projectRow = projTable.getProjectRow(project);
	    String user = null;
	    Vector keys = userObject.getKeys();
	    // The user's name is the last non-null Name key on the user path; if there is none, the
	    // answer is false.
	    for (Enumeration e = keys.elements(); e.hasMoreElements(); ) {
	        CIMProperty prop = (CIMProperty)e.nextElement();
		if (prop.getName().equalsIgnoreCase(USER_NAME)) {
		    if (prop.getValue() != null)
		        user = (String)prop.getValue().getValue();
		}
	    }
	    String [] users = projectRow.getProjectUsers();
	    // A row with no user list, or a user path with no name, counts as no membership; names
	    // must match exactly, case included.
	    if (users != null && user != null) {
	        for (int q=0; q < users.length; q++) {
		    if (users[q].equals(user)) {
			return true;
		    }
	        }
	    }

	} catch (DirectoryTableException ex) {
	    // Table and project errors are logged and rethrown as GENERAL_EXCEPTION with the original
	    // message.
	    provUtil.writeLog(2, ex);
            throw new CIMProviderException("GENERAL_EXCEPTION", 
			ex.getMessage());
	} catch (ProjectException ex) {
	    provUtil.writeLog(2, ex);
            throw new CIMProviderException("GENERAL_EXCEPTION", 
			ex.getMessage());
	} 
	return false;
    }


    //
    // Just a convienience to make sure all of the required keys are in place
    // on the object path
    //
    private CIMObjectPath buildCOP(String objectName, CIMObjectPath op) {
	// Builds a path for the given class that carries only the non-null SystemName and
	// SystemCreationClassName keys of op; other keys are dropped, and a null op gives a path with
	// the class name alone.
	CIMObjectPath newOperation = new CIMObjectPath(objectName);
	Vector loopCounter = null;
	if (op != null)
	    loopCounter = op.getKeys();
        // Both branches return the same path; the loop only decides which keys are added to it.
        if (loopCounter != null) {
            for (int i=0; i < loopCounter.size(); i++) {
                CIMProperty tempProp = (CIMProperty)loopCounter.elementAt(i);
                if (tempProp.getName().equalsIgnoreCase(SYSTEM_NAME)) {
                    CIMValue tempProp1 = tempProp.getValue();
                    if (tempProp1 != null) {
			newOperation.addKey(SYSTEM_NAME, tempProp1);
		    }
                }
                if (tempProp.getName().equalsIgnoreCase(SYSTEM_CCN)) {
                    CIMValue tempProp1 = tempProp.getValue();
                    if (tempProp1 != null) {
			newOperation.addKey(SYSTEM_CCN, tempProp1);
		    }
                }
            }
            return newOperation;
        } else {
            return newOperation;
        }
    }

    private ProjectObj getExistingProject(CIMObjectPath name, 
					  SolarisProjectTable projTable)
	throws CIMException {
	// Finds the project row named by the Project reference key of name; the returned value is
	// whatever getProjectRow gives for a ProjectObj holding only that name, and callers treat null
	// as not found.
	ProjectObj projectRow = new ProjectObj();
	CIMObjectPath projectRef = null;
	String projectName = null;

	try {
	    Vector keys = name.getKeys();
	    for (Enumeration k = keys.elements(); k.hasMoreElements(); ) {
	        CIMProperty prop = (CIMProperty)k.nextElement();
	        if (prop.getName().equalsIgnoreCase(PROJECT_REF) &&
		    prop.getValue() != null) {
		    // The referenced path is then given the request path's namespace, which changes the
		    // object held in the key itself.
		    projectRef = (CIMObjectPath)prop.getValue().getValue();
		}
	    }	
	    // Make sure the nameSpace is specified on the projectRef
	    projectRef.setNameSpace(name.getNameSpace());

	    // Extract the project name
	    keys = projectRef.getKeys();
	    // The project name is the last non-null ProjectName key on the referenced path.
	    for (Enumeration k = keys.elements(); k.hasMoreElements(); ) {
	        CIMProperty prop = (CIMProperty)k.nextElement();
	        if (prop.getName().equalsIgnoreCase(PROJECT_NAME) &&
		    prop.getValue() != null) {
		    projectName = (String)prop.getValue().getValue();
		}
	    }	
	    // Only the project name is set, so it alone serves as the lookup key into the table.
	    projectRow.setProjectName(projectName);
	    return projTable.getProjectRow(projectRow);
        } catch (DirectoryTableException pte) {
	    provUtil.writeLog(2, pte);
            throw new CIMProviderException("GENERAL_EXCEPTION",
                pte.getMessage());
        } catch (ProjectException pe) {
	    provUtil.writeLog(2, pe);
            throw new CIMProviderException("GENERAL_EXCEPTION",
                pe.getMessage());
        } 
    }

    /**
     * Returns the account name held in the User reference key, or null when the referenced path
     * has no non-null Name key.
     */
    private String getUserAccountName(CIMObjectPath name) {
	CIMObjectPath userRef = null;
	String userAcctName = null;
        Vector keys = name.getKeys();
        for (Enumeration k = keys.elements(); k.hasMoreElements(); ) {
            CIMProperty prop = (CIMProperty)k.nextElement();
            if (prop.getName().equalsIgnoreCase(USER_REF) &&
	        prop.getValue() != null) {
	        userRef = (CIMObjectPath)prop.getValue().getValue(); 
	    }
	}
        Vector keys1 = userRef.getKeys();
        for (Enumeration k1 = keys1.elements(); k1.hasMoreElements(); ) {
            CIMProperty prop = (CIMProperty)k1.nextElement();
            if (prop.getName().equalsIgnoreCase(USER_NAME) &&
	        prop.getValue() != null) {
	        userAcctName = (String)prop.getValue().getValue(); 
	        // The first matching Name key is returned here, while projectContainsUser keeps
	        // scanning and uses the last.
	        return userAcctName;
	    }
	} 
	return null;
    }
    /*
     * If the current user is already in
     * the list the returned object will simply be returned, otherwise,
     * the object is tweaked and sent up.
     */

    private ProjectObj concatUser(String userName, ProjectObj pObj) 
		throws CIMException {
	// Adds userName to the row's user list and returns the same ProjectObj, changed in place; the
	// caller still has to write the row.
	try {
	    Vector users = ProjCommon.buildVector(pObj.getProjectUsers());

	    // Special case.  If users is == to null, create the array
	    // and just add this user to the list
	    if (users == null) {
		// With no existing list, the new list holds just this name, and this path has no null
		// check on the name.
		String [] userArray = new String[1];
		userArray[0] = userName;
		pObj.setProjectUsers(userArray);
		return pObj;
	    }
            // The duplicate check uses Vector.contains, which is case-sensitive, as in
            // projectContainsUser and delUser.
            if (userName == null || users.contains(userName)) {
                return pObj;
	    } else {
		// For a list of u1 and u2, adding u3 appends it and copies all three, in order, into a new
		// array set on the row.
		users.trimToSize();
		users.addElement(userName);
		String [] userArray = new String[users.size()];
		int i = 0;
		for (Enumeration g = users.elements(); g.hasMoreElements(); i++) {
		     userArray[i] = (String)g.nextElement();
		}
		pObj.setProjectUsers(userArray);
	     }
	     return pObj;
        } catch (Exception e) {
	    // Any failure is logged with the user name and rethrown as a CIMException carrying the
	    // text returned by writeLog.
	    String lastItem = provUtil.writeLog(1, 
		"LM_12004", "LM_12014", userName, null, null, null);
	    throw new CIMException("GENERAL_EXCEPTION", lastItem);
	}
    }

    /**
     * Removes userName from the row's user list in place and returns the same object; a null list
     * or null name leaves the row as it was.
     */
    private ProjectObj delUser(String userName, ProjectObj pObj) 
		throws CIMException {
	try {
	    Vector users = ProjCommon.buildVector(pObj.getProjectUsers());

	    if (users == null || userName == null) {
		return pObj;
	    }
            if (users.contains(userName)) {
	        // removeElement drops only the first equal entry, so for u1, u2, u1 removing u1 leaves
	        // u2, u1.
	        users.removeElement(userName);
	        users.trimToSize();
                String [] userArray = new String[users.size()];
                int i = 0;
                for (Enumeration g = users.elements(); g.hasMoreElements(); i++) {
                     userArray[i] = (String)g.nextElement();
	        }
	        pObj.setProjectUsers(userArray);
	     } else {
		// A name not in the list leaves the row untouched, so the caller writes back the same user
		// list.
		return pObj;
	     }
	     return pObj;
        } catch (Exception e) {
	    String lastItem = provUtil.writeLog(1, 
		"LM_12005", "LM_12015", userName, null, null, null);
	    throw new CIMException("GENERAL_EXCEPTION", lastItem);
	}
    }

}
