/*
 * Serves project entries as CIM instances of Solaris_Project and carries out the extrinsic methods
 * callable on them. Every instance operation, and every helper reached through invokeMethod, first
 * checks a read or write right with ProviderUtility. It then derives a management scope from the
 * object path, opens a SolarisProjectTable for that scope, and converts rows to and from CIM
 * through ProjCommon. initialize must run first, because every other method except cleanup and the
 * two query methods reads provUtil. Table and project errors are logged and rethrown as
 * CIMProviderException carrying the original message.
 */
package com.sun.wbem.solarisprovider.project;

import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableRowSizeException;

import java.util.Arrays;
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
import javax.wbem.client.CIMProviderException;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.MethodProvider;

/**
 * Provides the standard instance operations (get, enumerate, create, modify, delete) plus
 * extrinsic methods for the next free project ID and for reading or replacing a project's user and
 * group lists; query methods are rejected.
 */
public class Solaris_Project implements Authorizable, MethodProvider,
	InstanceProvider {

    private static final String PROJECT_NAME = "ProjectName";
    private static final String PROJECT_ID = "ProjectID";
    private static final String PROJECT_DESCRIPTION = "Description";
    private static final String PROJECT_USERS = "Users";
    private static final String	PROJECT_GROUPS = "Groups";
    private static final String PROJECT_ATTRIBUTES = "ProjectAttributes";
    private static final String PROJECT_CLASS = "Solaris_Project";
    private static final String PROJECT_USER_CLASS = "Solaris_ProjectUser";
    private static final String PROJECT_GROUP_CLASS = "Solaris_ProjectGroup";
    private static final String SYSTEM_CCN = "SystemCreationClassName";
    private static final String SYSTEM_NAME = "SystemName";
    private static final String USER_PREFIX = "user.";
    private static final String GROUP_PREFIX = "group.";
    /**
     * Equals Integer.MAX_VALUE; getNextID uses it as the upper limit when searching for a free ID.
     */
    public static final int MAX_PROJ_INTEGER_VALUE = 2147483647;
    public static final String PROJECT_WRITE_RIGHT =
		"solaris.project.write";
    public static final String PROJECT_READ_RIGHT =
		"solaris.project.read";

    /**
     * Both fields are set only by initialize; until then provUtil is null and any operation that
     * checks rights fails with a NullPointerException.
     */
    private CIMOMHandle cimomhandle = null;
    private ProviderUtility provUtil = null;
    public static final String PROVIDERNAME = "Project Provider";

    /**
     * Initializes the provider.
     *
     * @param cimom The handle to CIMOM
     * @exception CIMException
     */
    public void initialize(CIMOMHandle cimom) throws CIMException {
	cimomhandle = cimom;
	provUtil = new ProviderUtility(cimom, PROVIDERNAME);
    }

    /**
     * cleanup before the provider is shutting down.
     *
     * @exception CIMException
     */
    public void cleanup() throws CIMException {
    }

    /**
     *  Retrieves the specified CIM Instance.
     *
     *  @param cop  The <code>CIMObjectPath</code>
     *  		that represents the CIM Instance to retrieve.
     *  @param localOnly  A flag indicating whether only local properties
     * 			should be obtained.
     *  @param includeQualifiers  A flag indicating whether Qualifiers
     * 			are to be included in the response.
     *  @param includeClassOrigin  A flag indicating whether ClassOrigin
     * 			is to be include in the response.
     *  @param propertyList  The property list.
     *  @param cimClass The associated <code>CIMClass</code>
     *  @exception CIMException
     */
    public CIMInstance getInstance(CIMObjectPath cop,
	boolean localOnly, boolean includeQualifiers,
	boolean includeClassOrigin, String propertyList[], CIMClass cimClass)
	throws CIMException {

	//Check Authorization
	provUtil.checkRights(PROJECT_READ_RIGHT, cop);

	SolarisProjectTable myTable = null;
	ProjectObj projectRow = null;
	ProjectObj searchRow = null;
	CIMInstance myInstance = null;
	// The scope taken from the path selects which project table is opened and supplies the class
	// type and domain name written into the built instance.
	String mgmtScope = provUtil.getMgmtScope(cop);
	String myKey = null;
	String logstring = null;
	// Only the ProjectName key is used and other keys are ignored; if it is absent myKey stays
	// null, but a present key with a null value is logged and rejected at once.
	for (Enumeration k = cop.getKeys().elements(); k.hasMoreElements(); ) {
	    CIMProperty p = (CIMProperty) k.nextElement();
	    if (p.getName().equalsIgnoreCase(PROJECT_NAME)) {
		if (p.getValue() != null) {
		    myKey = (String) p.getValue().getValue();
		} else {
		    logstring = provUtil.writeLog(1, "LM_12001",
			"LM_12010", null, null, null, null);
		    throw new CIMException("GENERAL_EXCEPTION",
			logstring);
		}
	    }
	}
	// The search row is built from the key even when the key is null; the name is only set again
	// when a key was found.
	searchRow = new ProjectObj(myKey);
	if (myKey != null) {
	    searchRow.setProjectName(myKey);
	}
	try {
	    myTable = new SolarisProjectTable(mgmtScope);
	    // A null result means no row matched, which is handled after the try block so that the
	    // table errors caught here keep their own messages.
	    projectRow = myTable.getProjectRow(searchRow);
	} catch (DirectoryTableException dte) {
	    provUtil.writeLog(2, dte);
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		dte.getMessage());
	} catch (ProjectException pe) {
	    provUtil.writeLog(2, pe);
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		pe.getMessage());
	}

	// No row matches the key: log it and fail
	if (projectRow == null) {
	    logstring = provUtil.writeLog(1, "LM_12000",
		"LM_12010", myKey, null, null, null);
	    throw new CIMException("GENERAL_EXCEPTION", logstring);
	}
	try {
	    myInstance = ProjCommon.projectToCim(projectRow, cimClass,
		provUtil.getScopeClassType(mgmtScope),
		provUtil.getScopeDomainName(mgmtScope));
	    // Non-local properties are dropped before filterProperties runs, so the property list and
	    // qualifier flags apply only to what remains.
	    if (localOnly) {
		myInstance = myInstance.localElements();
	    }
	    myInstance = myInstance.filterProperties(propertyList,
		includeQualifiers, includeClassOrigin);
	} catch (CIMException ce) {
	    logstring = provUtil.writeLog(1, "LM_12020",
		"LM_12020", null, null, null, null);
	    throw new CIMException("GENERAL_EXCEPTION", logstring);
	}

	return myInstance;
    }

    /**
     * Enumerates the CIM Instance specified.
     *
     * @param cop The <code>CIMObjectPath</code>
     * 			that represents the CIM Instances to enumerate.
     * @exception CIMException
     */
    public CIMInstance[] enumerateInstances(CIMObjectPath cop,
	boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
	String propertyList[], CIMClass cimClass) throws CIMException {

	//Check Authorization
	provUtil.checkRights(PROJECT_READ_RIGHT, cop);

	Vector instanceVector = new Vector();
	Vector allProjectsList = new Vector();
	Enumeration allProjectsEnum;
	SolarisProjectTable myTable;
	ProjectObj projectRow = null;
	CIMInstance myCimProject = null;
	CIMInstance[] myCimInstances = null;
	String mgmtScope = provUtil.getMgmtScope(cop);
	try {
	    myTable = new SolarisProjectTable(mgmtScope);
	    // Each row from the table becomes one instance, in the order getAllProjectRows returns
	    // them, and each is trimmed and filtered exactly as in getInstance.
	    allProjectsList = myTable.getAllProjectRows();
	    projectRow = null;
	    myCimProject = null;
	    for (allProjectsEnum = allProjectsList.elements();
		allProjectsEnum.hasMoreElements(); ) {

		projectRow = (ProjectObj) allProjectsEnum.nextElement();
		String proj = projectRow.getProjectName();
		myCimProject = ProjCommon.projectToCim(projectRow, cimClass,
		    provUtil.getScopeClassType(mgmtScope),
		    provUtil.getScopeDomainName(mgmtScope));
		if (localOnly) {
		    myCimProject = myCimProject.localElements();
		}
		myCimProject = myCimProject.filterProperties(
		    propertyList, includeQualifiers, includeClassOrigin);
		instanceVector.addElement(myCimProject);
	    }
	} catch (DirectoryTableException dte) {
	    provUtil.writeLog(2, dte);
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		dte.getMessage());
	}

	// The array is sized from the vector, so an empty table yields a zero-length array rather than
	// null.
	myCimInstances = new CIMInstance[instanceVector.size()];
	instanceVector.toArray(myCimInstances);

	return myCimInstances;
    }

    /**
     * Enumerates the CIMObjectPaths of all the instances of the class.
     *
     * @param cop The <code>CIMObjectPath</code>
     *			 that represents the CIM Instance to retrieve.
     * @param cimClass The associated <code>CIMClass</code>
     * @exception CIMException
     */
    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath cop,
	CIMClass cimClass) throws CIMException {

	//Check Authorization
	provUtil.checkRights(PROJECT_READ_RIGHT, cop);

	Vector instanceNameVector = new Vector();
	Vector allRows = new Vector();
	Enumeration allRowsEnum;
	SolarisProjectTable myTable;
	ProjectObj cimRow = null;
	CIMObjectPath myObjectPath = null;
	CIMObjectPath[] myCOPs = null;
	String mgmtScope = provUtil.getMgmtScope(cop);
	try {
	    myTable = new SolarisProjectTable(mgmtScope);
	    allRows = myTable.getAllProjectRows();
	    cimRow = null;
	    myObjectPath = null;
	    for (allRowsEnum = allRows.elements();
		allRowsEnum.hasMoreElements(); ) {

		cimRow = (ProjectObj) allRowsEnum.nextElement();
		// The request path is passed as a template, so each returned path is built from it
		// together with the row and the scope's class type and domain name.
		myObjectPath = ProjCommon.projectToCOP(cimRow, cop,
		    provUtil.getScopeClassType(mgmtScope),
		    provUtil.getScopeDomainName(mgmtScope));
		instanceNameVector.addElement(myObjectPath);
	    }
	} catch (DirectoryTableException dte) {
	    provUtil.writeLog(2, dte);
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		dte.getMessage());
	}

	myCOPs = new CIMObjectPath[instanceNameVector.size()];
	instanceNameVector.toArray(myCOPs);

	return myCOPs;
    }

    /**
     *  Creates a Solaris Project Entry.
     *
     *  @param cop  Is a <code>CIMObjectPath</code>
     *		 that represents the CIM Instance to create.
     *  @param cimInstance  A <code>CIMInstance</code> representing the
     *			 instance to be created.
     *  @exception  CIMException
     */
    public CIMObjectPath createInstance(CIMObjectPath cop,
	CIMInstance cimInstance) throws CIMException {

	//Check Authorization
	provUtil.checkRights(PROJECT_WRITE_RIGHT, cop);

	SolarisProjectTable myTable = null;
	ProjectObj cimRow = null;
	String logstring = null;
	try {
	    String mgmtScope = provUtil.getMgmtScope(cop);
	    myTable = new SolarisProjectTable(mgmtScope);
	    // The instance is converted to a row before anything is written, so a conversion failure
	    // leaves the table unchanged.
	    cimRow = ProjCommon.cimToProject(cimInstance, mgmtScope);
	    myTable.addProjectRow(cimRow);
	    // A level 0 entry records the successful creation; the method then returns the caller's
	    // path unchanged rather than one built from the stored row.
	    logstring = provUtil.writeLog(0, "LM_12043", "LM_12026",
		cimRow.getProjectName(), null, null, null);
	} catch (DirectoryTableRowSizeException drse) {
	    logstring = provUtil.writeLog(2, "LM_12052", "LM_12053",
		cimRow.getProjectName(), null, null, null);
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		drse.getMessage());
	} catch (DirectoryTableException dte) {
	    provUtil.writeLog(2, dte);
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		dte.getMessage());
	} catch (ProjectException pe) {
	    provUtil.writeLog(2, pe);
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		pe.getMessage());
	} catch (CIMException ce) {
	    logstring = provUtil.writeLog(2, "LM_12009",
		"LM_12019", null, null, null, null);
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		logstring);
	}

	return cop;
    }

    /**
     *  Modify a CIM Instance
     *
     *  @param cop  Is <code>CIMObjectPath</code>
     *		that contains the specific instance to be modified.
     *  @param cimInstance  A <code>CIMInstance</code> representing the
     *		instance to be modified.
     *  @exception  CIMException
     */
    public void setInstance(CIMObjectPath cop, CIMInstance cimInstance)
	throws CIMException {

	//Check Authorization
	provUtil.checkRights(PROJECT_WRITE_RIGHT, cop);

	SolarisProjectTable myTable = null;
	ProjectObj cimRow = null;
	String logstring = null;
	String projectName = null;
	try {
	    String mgmtScope = provUtil.getMgmtScope(cop);
	    myTable = new SolarisProjectTable(mgmtScope);
	    cimRow = ProjCommon.cimToProject(cimInstance, mgmtScope);
	    // The name is captured before the write so the CIMException handler below can include it
	    // in its log; it is still null if conversion itself failed.
	    projectName = cimRow.getProjectName();
	    // The row built from the instance replaces the stored row, so every field of the project
	    // is taken from the supplied instance.
	    myTable.modifyProjectRow(cimRow);
	    logstring = provUtil.writeLog(0, "LM_12044",
		"LM_12028", projectName, null, null, null);
	} catch (DirectoryTableRowSizeException drse) {
	    logstring = provUtil.writeLog(2, "LM_12052", "LM_12053",
		cimRow.getProjectName(), null, null, null);
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		drse.getMessage());
	} catch (DirectoryTableException dte) {
	    provUtil.writeLog(2, dte);
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		dte.getMessage());
	} catch (ProjectException pe) {
	    provUtil.writeLog(2, pe);
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		pe.getMessage());
	} catch (CIMException ce) {
	    logstring = provUtil.writeLog(2, "LM_12021",
		"LM_12022", projectName, null, null, null);
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		logstring);
	}
    }

    /**
     *  Deletes a given <code>CIMInstance</code>
     *  @param cop The <code>CIMObjectPath</code> representing
     *		 a <code>CIMInstance</code> to be deleted.
     *  @exception CIMException
     */
    public void deleteInstance(CIMObjectPath cop) throws CIMException {

	//Check Authorization
	provUtil.checkRights(PROJECT_WRITE_RIGHT, cop);

	SolarisProjectTable myTable = null;
	ProjectObj cimRow = null;
	String logstring = null;
	try {
	    String mgmtScope = provUtil.getMgmtScope(cop);
	    myTable = new SolarisProjectTable(mgmtScope);
	    // The row to delete is built from the path's keys alone; no instance data is needed.
	    cimRow = ProjCommon.opToProject(cop, mgmtScope);
	    myTable.deleteProjectRow(cimRow);
	    logstring = provUtil.writeLog(0, "LM_12045",
		"LM_12030", cimRow.getProjectName(), null, null, null);
	} catch (DirectoryTableException dte) {
	    provUtil.writeLog(2, dte);
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		dte.getMessage());
	} catch (ProjectException pe) {
	    provUtil.writeLog(2, pe);
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		pe.getMessage());
	} catch (Exception e) {
	    logstring = provUtil.writeLog(2, "LM_12024",
		"LM_12024", null, null, null, null);
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		logstring);
	}
    }

    public CIMValue invokeMethod(CIMObjectPath cop, String methodName,
	Vector inputParams, Vector outputParams) throws CIMException {

	try {
	    // Method names are matched case-insensitively, and each helper does its own rights check,
	    // so read methods need only the read right.
	    if (methodName.equalsIgnoreCase("getNextProjectID")) {
		return getNextID(cop);
	    } else if (methodName.equalsIgnoreCase("getProjectUsers")) {
		return getMembers(cop, PROJECT_USER_CLASS);
	    } else if (methodName.equalsIgnoreCase("getProjectGroups")) {
		return getMembers(cop, PROJECT_GROUP_CLASS);
	    } else if (methodName.equalsIgnoreCase("setProjectUsers")) {
		return setMembers(cop, PROJECT_USER_CLASS, inputParams);
	    } else if (methodName.equalsIgnoreCase("setProjectGroups")) {
		return setMembers(cop, PROJECT_GROUP_CLASS, inputParams);
	    }
	} catch (Exception e) {
	    provUtil.writeLog(2, e);
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		e.getMessage());
	}
	// Reached only when no name matched, since each recognised branch returns or throws inside the
	// try block.
	String logstring = provUtil.writeLog(1, "LM_12003",
	    "LM_12013", methodName, null, null, null);
	throw new CIMException("GENERAL_EXCEPTION", logstring);
    }

    /**
     * Queries are not supported by this provider.
     * @exception CIMException always, as not supported
     */
    public Vector myExecQuery(CIMObjectPath cop, String ql, String query,
	CIMClass cimClass) throws CIMException {
	// Always throws, so no query is ever evaluated by this provider.
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
    * Queries are not supported by this provider.
    * @exception CIMException always, as not supported
    */
    public CIMInstance[] execQuery(CIMObjectPath cop, String ql, String query,
	CIMClass cimClass) throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * @return <code>CIMValue</code> which represents the next available
     *			project ID.
     */
    private CIMValue getNextID(CIMObjectPath cop)
	throws CIMException {

	//Check Authorization
	provUtil.checkRights(PROJECT_READ_RIGHT, cop);

	Vector allRows = new Vector();
	Enumeration allRowsEnum;
	// IDs below 100 are never handed out; the search starts at 100 and climbs past every ID
	// already in use.
	int minId = 100;
	int nextId = -1;
	int nextIDTemp = minId;
	ProjectObj cimRow = null;
	SolarisProjectTable myTable;
	boolean found = false;
	CIMValue retValue = null;
	String mgmtScope = provUtil.getMgmtScope(cop);
	try {
	    myTable = new SolarisProjectTable(mgmtScope);
	    allRows = myTable.getAllProjectRows();
	    allRowsEnum = allRows.elements();
	    // The array has one slot per row; a null row leaves a trailing slot at zero, which sorts
	    // to the front and is then skipped as below minId.
	    int[] idArray = new int[allRows.size()];
	    int i = 0;
	    int k = 0;
	    while (allRowsEnum.hasMoreElements()) {
		cimRow = (ProjectObj) allRowsEnum.nextElement();
		if (cimRow != null) {
		    String proj = cimRow.getProjectID();
		    // Each stored ID must parse as a decimal int; a NumberFormatException is not caught
		    // here and reaches invokeMethod's catch-all.
		    int temp = Integer.parseInt(proj);
		    idArray[k] = temp;
		    k++;
		}
	    }

	    // sort the array
	    Arrays.sort(idArray);

	    // go through the sorted IDs looking for the lowest
	    // unused ID starting at minId
	    while (!found &&
		i < allRows.size() &&
		nextIDTemp <= MAX_PROJ_INTEGER_VALUE) {
		// Example: sorted IDs {0, 1, 100, 101, 103} skip 0 and 1, advance the candidate from 100
		// to 101 and then to 102, and stop at 103 because 102 is lower, giving 102.
		if (idArray[i] < minId) {
		    // IDs below minId are never handed out; skip them
		    i++;
		} else if (nextIDTemp == idArray [ i ]) {
		    nextIDTemp++;
		    i++;
		} else if (nextIDTemp < idArray [ i ]) {
		    nextId = nextIDTemp;
		    found = true;
		} else if (nextIDTemp > idArray [ i ]) {
		    i++;
		}

	    }
	} catch (DirectoryTableException dte) {
	    provUtil.writeLog(2, dte);
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		dte.getMessage());
	}

	// Whether the loop stopped on a gap or ran out of IDs, nextIDTemp holds the answer; with IDs
	// {100, 101} the loop ends with 102, and an empty table gives 100.
	if (nextIDTemp <= MAX_PROJ_INTEGER_VALUE) {
	    nextId = nextIDTemp;
	}

	// A non-positive result is logged and the method returns null instead of a value.
	if (nextId > 0) {
	    retValue = new CIMValue(new UnsignedInt32(nextId));
	} else {
	    provUtil.writeLog(1, "LM_12002", "LM_12012",
		null, null, null, null);
	    retValue = null;
	}
	return retValue;
    }

    private CIMValue getMembers(CIMObjectPath cop, String membersType)
	throws CIMException {

	//Check Authorization
	provUtil.checkRights(PROJECT_READ_RIGHT, cop);

	SolarisProjectTable myTable = null;
	ProjectObj projectRow = null;
	ProjectObj searchRow = null;
	CIMValue retValue = null;
	String members[] = {};
	String myKey = null;
	String mgmtScope = provUtil.getMgmtScope(cop);
	// The key is read as in getInstance, except that a null key value is not rejected here; myKey
	// is then left null and the lookup runs with it.
	for (Enumeration k = cop.getKeys().elements(); k.hasMoreElements(); ) {
	    CIMProperty p = (CIMProperty) k.nextElement();
	    if (p.getName().equalsIgnoreCase(PROJECT_NAME)) {
		if (p.getValue() != null) {
		    myKey = (String) p.getValue().getValue();
		}
	    }
	}
	try {
	    searchRow = new ProjectObj(myKey);
	    myTable = new SolarisProjectTable(mgmtScope);
	    projectRow = myTable.getProjectRow(searchRow);
	    // The member type chooses between the user and group lists; any other type leaves retValue
	    // null, which is what the method then returns.
	    if (membersType.equals(PROJECT_USER_CLASS)) {
		members = projectRow.getProjectUsers();
		retValue = new CIMValue(
		    SolarisProjectTable.formatMembersIntoString(members));
	    } else if (membersType.equals(PROJECT_GROUP_CLASS)) {
		members = projectRow.getProjectGroups();
		retValue = new CIMValue(
		    SolarisProjectTable.formatMembersIntoString(members));
	    }
	} catch (DirectoryTableException dte) {
	    provUtil.writeLog(2, dte);
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		dte.getMessage());
	} catch (ProjectException pe) {
	    provUtil.writeLog(2, pe);
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		pe.getMessage());
	}
	return retValue;
    }

    private CIMValue setMembers(CIMObjectPath cop, String membersType,
	Vector inputParams) throws CIMException {

	//Check Authorization
	provUtil.checkRights(PROJECT_WRITE_RIGHT, cop);

	SolarisProjectTable myTable = null;
	ProjectObj projectRow = null;
	ProjectObj searchRow = null;
	String inputString;
	String[] members = null;
	String myKey = null;
	String logstring = null;
	String infoLogValue = "";
	String mgmtScope = provUtil.getMgmtScope(cop);
	for (Enumeration k = cop.getKeys().elements();
		k.hasMoreElements(); ) {
	    CIMProperty p = (CIMProperty) k.nextElement();
	    if (p.getName().equalsIgnoreCase(PROJECT_NAME)) {
		if (p.getValue() != null) {
		    myKey = (String) p.getValue().getValue();
		}
	    }
	}
	CIMValue iVal;
	try {
	    // With no input parameter the request is rejected before the table is opened, using a
	    // separate log message and error code for users and for groups.
	    if (inputParams == null || inputParams.isEmpty()) {
		if (membersType.equals(PROJECT_USER_CLASS)) {
		    logstring = provUtil.writeLog(2, "LM_12004",
			"LM_12014", myKey, null, null, null);
		    throw new CIMProviderException(
			"GENERAL_EXCEPTION", "EXM_PRJ24");
		} else {
		    logstring = provUtil.writeLog(2, "LM_12007",
			"LM_12017", myKey, null, null, null);
		    throw new CIMProviderException(
			"GENERAL_EXCEPTION", "EXM_PRJ25");
		}
	    }
	    // The existing row is fetched first so that only its user or group list is replaced and
	    // all its other fields are written back unchanged.
	    searchRow = new ProjectObj(myKey);
	    myTable = new SolarisProjectTable(mgmtScope);
	    projectRow = myTable.getProjectRow(searchRow);
	    // Only the first input parameter is read, and it must hold a String; any further
	    // parameters are ignored.
	    iVal = (CIMValue) inputParams.elementAt(0);
	    inputString = (String) iVal.getValue();
	    // A null string clears the list: it becomes a one-element array holding an empty string
	    // instead of being passed to stringToArray.
	    if (inputString == null) {
		members = new String[1];
		members[0] = "";
	    } else {
		members = ProjCommon.stringToArray(inputString);
	    }
	    if (membersType.equals(PROJECT_USER_CLASS)) {
		projectRow.setProjectUsers(members);
		infoLogValue = "users";
	    } else if (membersType.equals(PROJECT_GROUP_CLASS)) {
		projectRow.setProjectGroups(members);
		infoLogValue = "groups";
	    }
	    // The whole list is replaced rather than merged, so members left out of the input are
	    // removed from the project.
	    myTable.modifyProjectRow(projectRow);
	    logstring = provUtil.writeLog(0, "LM_12044",
		"LM_12054", projectRow.getProjectName(),
		infoLogValue, null, null);
	} catch (DirectoryTableException dte) {
	    provUtil.writeLog(2, dte);
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		dte.getMessage());
	} catch (ProjectException pe) {
	    provUtil.writeLog(2, pe);
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		pe.getMessage());
	}
	// The method returns the list it just stored, formatted the same way getMembers formats its
	// result.
	return new CIMValue(SolarisProjectTable.formatMembersIntoString(
	    members));
    }
}
