/*
 * Serves a CIM association that links a project to a user group whenever that group's name appears
 * in the project's stored Groups list. Reads enumerate Solaris_Project and Solaris_UserGroup
 * instance names through the CIMOM handle and keep the pairs that projectContainsGroup accepts;
 * that check reads the project row from a SolarisProjectTable opened for the request's management
 * scope. Writes take the project from the Project reference key, add or remove the group name
 * through concatGroup or delGroup, and store the row with modifyProjectRow. initialize must run
 * first, since the CIMOM handle and the ProviderUtility are only set there. Each read or write
 * operation first checks the read or write right.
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

/* Association class provider for managing projects and groups  */

public class Solaris_ProjectGroup
    implements Authorizable, MethodProvider, InstanceProvider, AssociatorProvider {
        
    /**
     * Property and key names used on object paths; Project and Group name the two reference keys
     * of the association, while ProjectName, ProjectID and GroupName are keys inside the
     * referenced paths.
     */
    private static final String PROJECT_NAME = "ProjectName";
    private static final String PROJECT_ID = "ProjectID";
    private static final String PROJECT_DESCRIPTION = "Description";
    private static final String PROJECT_USERS = "Users";
    private static final String PROJECT_GROUPS = "Groups";
    private static final String PROJECT_ATTRIBUTES = "ProjectAttributes";
    private static final String PROJECT_USER_CLASS = "Solaris_ProjectGroup";
    private static final String SYSTEM_CCN = "SystemCreationClassName";
    private static final String SYSTEM_NAME = "SystemName";
    /**
     * Namespace given to the project and group paths that the two enumerate methods list;
     * associators and associatorNames use the caller's namespace instead.
     */
    private static final String NAME_SPACE = "root/cimv2";
    private static final String PROJECT_CLASS = "Solaris_Project";
    private static final String USER_GROUP_CLASS = "Solaris_UserGroup";
    private static final String GROUP_NAME = "GroupName";
    private static final String PROJECT_REF = "Project";
    private static final String GROUP_REF = "Group";

    /**
     * The write right is checked by createInstance, setInstance and deleteInstance; the read right
     * is checked by getInstance, the enumerate methods and the associator methods.
     */
    public static final String PROJECT_WRITE_RIGHT = "solaris.project.write";
    public static final String PROJECT_READ_RIGHT = "solaris.project.read";
    
    /**
     * Both stay null until initialize runs, so any operation called before it fails on them.
     */
    private CIMOMHandle cimomhandle = null;
    private ProviderUtility provUtil = null;
    /**
     * Passed to ProviderUtility so that its log entries are tagged with this provider.
     */
    public static final String PROVIDERNAME = "Project Group Provider";

    /** 
     * Initializes the project group provider.
     * @param handle  the CIMOM handle to this provider.
     * @exception CIMException if error occurs
     */
    public void initialize(CIMOMHandle handle) throws CIMException {
        // Kept for the enumeration, getClass and getInstance calls made through the CIMOM.
        cimomhandle = handle;
        provUtil = new ProviderUtility(handle, PROVIDERNAME);
    }

    /**
     * Invoked by the CIM Server when the provider is unloaded.
     * @exception CIMException if error occurs
     */
    public void cleanup() throws CIMException   {
        // Do Nothing
    }

    /**
     * Gets an instance.  
     * 
     * @param   path   the ObjectPath for the instance
     * @param   localOnly  only return the local properties   
     * @param   includeQualifier return qualifiers in the instance
     * @param   includeClassOrigin return class origin
     * @param   propertyList a list of property names
     * @param   cimType is the class definition for this object
     * @return  CIMInstance of the all the properties that are requested
     * @exception CIMException thrown if anything goes wrong
     * @see CIMInstance
     */
    public CIMInstance getInstance(CIMObjectPath path, 
                                   boolean localOnly, 
                                   boolean includeQualifier, 
                                   boolean includeClassOrigin, 
                                   String [] propertyList, 
                                   CIMClass cimType)
	throws CIMException {

	// AUTHORIZATION
        provUtil.checkRights(PROJECT_READ_RIGHT, path);

        // The instance is built from the path's own keys alone; the project table is not consulted
        // here.
        CIMProperty tempProp = null;
        CIMInstance returnCI = null;
        String ccName = null;
        String sName = null;
        provUtil.getMgmtScope(path);
        CIMObjectPath project = null;
        CIMObjectPath group = null;
        // Scans every key of the request path once, picking out the two references and the two
        // system keys; if a name appears twice, the later key wins.
        Enumeration eList = path.getKeys().elements();
        while (eList.hasMoreElements()) {
            tempProp = (CIMProperty) eList.nextElement();

            if (tempProp.getName().equalsIgnoreCase(PROJECT_REF)) {
                project = (CIMObjectPath) tempProp.getValue().getValue();
            }

            if (tempProp.getName().equalsIgnoreCase(GROUP_REF)) {
                group = (CIMObjectPath) tempProp.getValue().getValue();
            }

            // A SystemCreationClassName key with no value is rejected with a logged message rather
            // than stored as an empty property.
            if (tempProp.getName().equalsIgnoreCase(SYSTEM_CCN)) {
                if (tempProp.getValue() == null) {
                    String logData = provUtil.writeLog(
                        1,
                        "LM_12006",
                        "LM_12041", null, null, null, null);
                    throw new CIMException("GENERAL_EXCEPTION",
                                           logData);
                }
                ccName = (String)tempProp.getValue().getValue();
            }

            // Same rule for SystemName: the key may be missing entirely, but a key that is present
            // must carry a value.
            if (tempProp.getName().equalsIgnoreCase(SYSTEM_NAME)) {
                if (tempProp.getValue() == null) {
                    String logData = provUtil.writeLog(
                        1,
                        "LM_12006",
                        "LM_12041", null, null, null, null);
                    throw new CIMException("GENERAL_EXCEPTION",
                                           logData);
                }
                sName = (String)tempProp.getValue().getValue();
            }
        } //while
	// Both references are mandatory, while the system keys may be absent, in which case their
	// properties are set from null strings.
	if (project == null || group == null) {
                String logData = provUtil.writeLog(
                    1,
                    "LM_12006",
                    "LM_12016", null, null, null, null);
                throw new CIMException("GENERAL_EXCEPTION",
                                       logData);
        }
        // A fresh instance of the requested class receives the four key values exactly as given in
        // the path.
        CIMInstance inst = cimType.newInstance();
        inst.setProperty(PROJECT_REF,
                              new CIMValue(project));
        inst.setProperty(GROUP_REF,
                              new CIMValue(group));
        inst.setProperty(SYSTEM_CCN,
                              new CIMValue(ccName));
        inst.setProperty(SYSTEM_NAME,
                              new CIMValue(sName));

        // localElements drops properties inherited from superclasses before the property list
        // filter is applied.
        if (localOnly) {
	        inst = inst.localElements();
        }
	        
        // filterProperties keeps only the names in propertyList and adds qualifiers or class
        // origin as requested.
        returnCI = inst.filterProperties(propertyList, includeQualifier,
	                                                includeClassOrigin);
	return returnCI;
    }
    
    /**
     * @param   path   the object path for the instance
     * @param   localOnly  only return the local properties   
     * @param   includeQualifier return qualifiers in the instance
     * @param   includeClassOrigin return class origin
     * @param   propertyList a list of property names
     * @param   cimType is the CIMClass definition of this object
     * @return  Array of CIMInstances with all the requested properties
     * @exception CIMException thrown if anything goes wrong
     */
    public CIMInstance[] enumerateInstances(CIMObjectPath path, 
                                            boolean localOnly, 
                                            boolean includeQualifier, 
                                            boolean includeClassOrigin, 
                                            String [] propertyList, 
                                            CIMClass cimType)
	throws CIMException {

        // AUTHORIZATION
        provUtil.checkRights(PROJECT_READ_RIGHT, path);
        // Collects one instance for each project and group pair that passes the membership test.
        Vector temp = new Vector();
        CIMObjectPath copPROJECT = null;
        CIMObjectPath copGROUP = null;
        String scopeObj = provUtil.getMgmtScope(path);
        // The project path keeps only the request's SystemName and SystemCreationClassName keys,
        // so the enumeration runs against the same system.
        copPROJECT = buildCOP(PROJECT_CLASS, path);
        // The group path carries no keys, so every user group in the namespace is listed.
        copGROUP = new CIMObjectPath(USER_GROUP_CLASS);
	boolean retval;
        try {
            copPROJECT.setNameSpace(NAME_SPACE);
            copGROUP.setNameSpace(NAME_SPACE);
            // For the project instances
            Enumeration egPROJ = cimomhandle.enumerateInstanceNames(copPROJECT);
            // Nested loop: the group list is enumerated again for each project, and each pair
            // opens the project table. With 3 projects and 10 groups this makes 3 group
            // enumerations and 30 table reads.
            while (egPROJ.hasMoreElements()) {
                CIMObjectPath projectPath = 
		    (CIMObjectPath) egPROJ.nextElement();

                // For the group instances
                Enumeration egGROUP = 
		    cimomhandle.enumerateInstanceNames(copGROUP);
                while (egGROUP.hasMoreElements()) {
                    CIMObjectPath groupPath = 
                        (CIMObjectPath) egGROUP.nextElement();
                    
                    // get the project instance from path(s), verify that it
		    // contains the group.
                    retval = projectContainsGroup(projectPath, groupPath, 
                        scopeObj);
                    // Only pairs whose group name appears in the project's Groups list become
                    // instances.
                    if (retval) {
                        CIMInstance cimInst = cimType.newInstance();
                        cimInst.setProperty(PROJECT_REF,
                                             new CIMValue(projectPath));
                        cimInst.setProperty(GROUP_REF,
                                             new CIMValue(groupPath));
                        // The system keys come from the management scope of the request, not from
                        // the project or group path.
                        cimInst.setProperty(SYSTEM_CCN,
                                             new CIMValue(provUtil.
                                             getScopeClassType(scopeObj)));
                        cimInst.setProperty(SYSTEM_NAME,
                                             new CIMValue(provUtil.
                                             getScopeDomainName(scopeObj)));
                        if (localOnly) {
                            cimInst = cimInst.localElements();
                        }
                        // The same localOnly and property filtering as getInstance is applied to
                        // each instance.
                        temp.addElement(cimInst.filterProperties(propertyList,
                                             includeQualifier, 
                                             includeClassOrigin));
                    }
                }
            }
        } catch (Exception e) {                     
            // Any failure, including a CIMException from the CIMOM or from projectContainsGroup,
            // is logged and rethrown as a CIMProviderException carrying the original message.
            provUtil.writeLog(2, e);        
            throw new CIMProviderException("GENERAL_EXCEPTION",
                                               e.getMessage());
        }
        // An empty vector gives an empty array, not null.
        CIMInstance[] ret = new CIMInstance[temp.size()];
        temp.toArray(ret);
        return ret;
    }
    
    /**
     * @param   path   the object path for the instance
     * @param   cimType is the CIMClass definition of this object
     * @return  Array of CIMObjectPaths with all the requested properties
     * @exception CIMException thrown if anything goes wrong
     */
    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath path, 
                                                  CIMClass cimType)
	throws CIMException {

        // AUTHORIZATION
        provUtil.checkRights(PROJECT_READ_RIGHT, path);
        // Holds the paths of the pairs that pass the membership test.
        Vector returnVec = new Vector();
        CIMObjectPath copPROJECT = null;
        CIMObjectPath copGROUP = null;
        String scopeObj = provUtil.getMgmtScope(path);
        // As in enumerateInstances, the project path carries only the system keys of the request.
        copPROJECT = buildCOP(PROJECT_CLASS, path);
        copGROUP = new CIMObjectPath(USER_GROUP_CLASS);
	boolean retval;
        try {
            copPROJECT.setNameSpace(NAME_SPACE);
            
            // For each project instance check every group instance.
            Enumeration e1 = cimomhandle.enumerateInstanceNames(copPROJECT);
            // Every project is paired with every group, so the cost grows with the product of the
            // two counts, and each pair needs a table read.
            while (e1.hasMoreElements()) {
                CIMObjectPath projectPath = (CIMObjectPath) e1.nextElement();

                // The group path is reset to the fixed namespace before each enumeration.
                copGROUP.setNameSpace(NAME_SPACE);

                // For the group instances
                Enumeration e2 = cimomhandle.enumerateInstanceNames(copGROUP);
                while (e2.hasMoreElements()) {
                    CIMObjectPath groupPath = (CIMObjectPath) e2.nextElement();
                    // get the project instance from path(s), verify that it
		    // contains the group.
                    retval = projectContainsGroup(projectPath, groupPath, 
                        scopeObj);
                    if (retval) {
                        // Each returned path takes its class name and namespace from the request
                        // path and receives the four keys of the association.
                        CIMObjectPath returnCO = 
                                   new CIMObjectPath(path.getObjectName(),
                                                     path.getNameSpace());
                        returnCO.addKey(PROJECT_REF, new CIMValue(projectPath));
                        returnCO.addKey(GROUP_REF, new CIMValue(groupPath));
                        // The system keys are derived from the management scope, so all returned
                        // paths carry the same system values.
                        returnCO.addKey(SYSTEM_CCN, 
                                        new CIMValue(provUtil.
                                            getScopeClassType(scopeObj)));
                        returnCO.addKey(SYSTEM_NAME, 
                                        new CIMValue(provUtil.
                                            getScopeDomainName(scopeObj)));
                        returnVec.addElement(returnCO);
                    }
                }
            }
        } catch (Exception e) {
            provUtil.writeLog(2, e);        
            throw new CIMProviderException("GENERAL_EXCEPTION",
                                               e.getMessage());
        }

        // An empty result gives a zero-length array.
        CIMObjectPath[] paths = new CIMObjectPath[returnVec.size()];
        returnVec.toArray(paths);
        return paths;       
    }

    /**
     * @param   path   the object path for the instance
     * @param   cimInst is the CIMInstance
     * @return  CIMObjectPath which has been created
     * @exception CIMException thrown if anything goes wrong
     */
    public CIMObjectPath createInstance(CIMObjectPath path, 
                                        CIMInstance cimInst)
	throws CIMException {

        // AUTHORIZATION
        provUtil.checkRights(PROJECT_WRITE_RIGHT, path);
        // project stays null until getProject returns, but the row-size handler below only runs
        // after that.
        String scopeObj = null;
        ProjectObj project = null;
        try {
            // The management scope selects which project table is opened.
            scopeObj = provUtil.getMgmtScope(path);
            SolarisProjectTable table = 
                new SolarisProjectTable(scopeObj);
            // getProject throws if the path has no Project reference key, so a create without a
            // project reference never reaches the table write.
            project = getProject(path, table);
            // If no matching row is found, nothing is written, and the input path is still
            // returned.
            if (project != null) {
                // getGroup reads the GroupName key inside the Group reference.
                String group = getGroup(path);
                // concatGroup appends the group name only when it is not already listed, so
                // creating the same link twice leaves the row as it was.
                ProjectObj results = concatGroup(group, project);
                // The whole row is written back with the changed Groups list.
                table.modifyProjectRow(results);
                provUtil.writeLog(0,
                                          "LM_12049",
                                          "LM_12032", group,
                                          project.getProjectName(), null, null);
            } // if project
        } catch (DirectoryTableRowSizeException e) {
            provUtil.writeLog(2,
                                          "LM_12052", "LM_12053",
                                          project.getProjectName(), 
                                          null, null, null);
            throw new CIMProviderException("GENERAL_EXCEPTION",
                                                   e.getMessage());        
        } catch (DirectoryTableException e) {
            provUtil.writeLog(2, e);        
            throw new CIMProviderException("GENERAL_EXCEPTION",
                                               e.getMessage());
        } catch (ProjectException e) {
            provUtil.writeLog(2, e);
            throw new CIMProviderException("GENERAL_EXCEPTION",
                                               e.getMessage());

        } catch (CIMException e) {
            provUtil.writeLog(2, e);
            throw new CIMProviderException("GENERAL_EXCEPTION",
                                               e.getMessage());
        }    
	// Returns the request path unchanged as the path of the new association.
	return path; 
    }
    
    /**
     * @param   path   the object path for the instance
     * @param   cimInst is the CIMInstance
     * @exception CIMException thrown if anything goes wrong
     */
    public void setInstance(CIMObjectPath path, CIMInstance cimInst) 
	throws CIMException {

        // AUTHORIZATION
        provUtil.checkRights(PROJECT_WRITE_RIGHT, path);

        // Setting a link does the same add as createInstance; only the logged message differs.
        String scopeObj = null;
        ProjectObj project = null;
        try {
            scopeObj = provUtil.getMgmtScope(path);
            SolarisProjectTable table = 
                new SolarisProjectTable(scopeObj);
            project = getProject(path, table);
            if (project != null) {
                String group = getGroup(path);
                // An existing group name is left in place, so a set on a link that already exists
                // writes the row unchanged.
                ProjectObj results = concatGroup(group, project);
                table.modifyProjectRow(results);
                provUtil.writeLog(0,
                                          "LM_12034",
                                          "LM_12032", group,
                                          project.getProjectName(), null, null);
            } // if project
        } catch (DirectoryTableRowSizeException e) {
            provUtil.writeLog(2,
                                          "LM_12052", "LM_12053",
                                          project.getProjectName(), 
                                          null, null, null);
            throw new CIMProviderException("GENERAL_EXCEPTION",
                                                   e.getMessage());        
        } catch (DirectoryTableException e) {
            provUtil.writeLog(2, e);        
            throw new CIMProviderException("GENERAL_EXCEPTION",
                                               e.getMessage());
        } catch (ProjectException e) {
            provUtil.writeLog(2, e);        
            throw new CIMProviderException("GENERAL_EXCEPTION",
                                               e.getMessage());
        } catch (CIMException e) {
            provUtil.writeLog(2, e);        
            throw new CIMProviderException("GENERAL_EXCEPTION",
                                               e.getMessage());
        }        
        return;
    }

    /**
    * @param   cop   the object path for the instance
    * @exception CIMException thrown if anything goes wrong
    */
    public void deleteInstance(CIMObjectPath cop) 
            throws CIMException   {
        // AUTHORIZATION
        provUtil.checkRights(PROJECT_WRITE_RIGHT, cop);
        // Deleting a link removes the group name from the project's Groups list; the group itself
        // is untouched.
        String scopeObj = null;
        ProjectObj project = null;
        try {
            scopeObj = provUtil.getMgmtScope(cop);
            SolarisProjectTable table = 
                new SolarisProjectTable(scopeObj);
            // The project row is found by the ProjectName and ProjectID keys inside the Project
            // reference.
            project = getProject(cop, table);
            if (project != null) {
                String group = getGroup(cop);
                // delGroup leaves the list as it was if the name is absent or null, so deleting a
                // link that does not exist still rewrites the row.
                ProjectObj results = delGroup(group, project);
                table.modifyProjectRow(results);
                provUtil.writeLog(0,
                                          "LM_12051",
                                          "LM_12036", group,
                                          project.getProjectName(), null, null);
            } // if project
        } catch (DirectoryTableException e) {
            provUtil.writeLog(2, e);        
            throw new CIMProviderException("GENERAL_EXCEPTION",
                                               e.getMessage());
        } catch (ProjectException e) {
            provUtil.writeLog(2, e);        
            throw new CIMProviderException("GENERAL_EXCEPTION",
                                               e.getMessage());
        } catch (CIMException e) {
            provUtil.writeLog(2, e);
            throw new CIMProviderException("GENERAL_EXCEPTION",
                                               e.getMessage());
        }                  
        return;                 
    }
    
    /**
     * Extrinsic methods are not supported.
     * @see CIMValue
     */
     public CIMValue invokeMethod(CIMObjectPath path, String methodName,
                                   Vector inParams, Vector outParams)
         throws CIMException {
         // Always fails with CIM_ERR_NOT_SUPPORTED, whatever the method name.
         throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
    
    /**
     * Queries are not supported.
     */
     public Vector myExecQuery(CIMObjectPath path, String query, 
                               String ql, CIMClass cimType) 
	throws CIMException {
        // Always fails with CIM_ERR_NOT_SUPPORTED.
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
    
    /**
     * Returns the project instances that contain the given group.
     */
    public java.util.Vector associators(CIMObjectPath obj_name, 
                                        CIMObjectPath objectPath, 
                                        String result_class_name, 
                                        String role, 
                                        String result_role, 
                                        boolean include_qualifiers, 
                                        boolean include_class_origin, 
                                        String[] property_list) 
							throws CIMException {

        // AUTHORIZATION
        provUtil.checkRights(PROJECT_READ_RIGHT, objectPath);
        // Collects full project instances; returned as a Vector rather than an array.
        Vector vec = new Vector();
        // Only a user group may be the source object; any other class yields CIM_ERR_NOT_FOUND.
        if (!objectPath.getObjectName().equalsIgnoreCase(USER_GROUP_CLASS)) {
            throw new CIMException("CIM_ERR_NOT_FOUND",
                                   objectPath);
        }
        
        // The source object plays the Group role, so a role naming anything else yields an empty
        // result instead of an error.
        if (role != null && !role.equalsIgnoreCase(GROUP_REF)) {
            return vec;
        }
        
        String scope = provUtil.getMgmtScope(objectPath);

        // Projects are listed in the caller's namespace, not the fixed one used by the enumerate
        // methods.
        CIMObjectPath project = new CIMObjectPath(PROJECT_CLASS);
        project.setNameSpace(obj_name.getNameSpace());
        cimomhandle.getClass(project, false, include_qualifiers, 
                                include_class_origin, property_list);
        try {
	    boolean retval;
            // Each project name is tested against the single given group.
            Enumeration iList = cimomhandle.enumerateInstanceNames(project);
            while (iList.hasMoreElements()) {
                CIMObjectPath projectPath = 
                    (CIMObjectPath) iList.nextElement();

                // The management scope comes from the group path supplied by the caller.
                retval = projectContainsGroup(projectPath, objectPath, 
                    scope);
                if (retval) {
                    // Each matching project is fetched in full through the CIMOM, with the
                    // caller's qualifier, class origin and property list settings.
                    CIMInstance projectInstance =
			cimomhandle.getInstance(projectPath, 
                                                                false,
                                                                include_qualifiers, 
                                                                include_class_origin, 
                                                                property_list);
                    vec.addElement(projectInstance);
                }
            }
        } catch (Exception e) {
            // Errors from the CIMOM calls or the membership test are logged and rewrapped as
            // CIMProviderException.
            provUtil.writeLog(2, e);
            throw new CIMProviderException("GENERAL_EXCEPTION",
                                               e.getMessage());
        }
        return vec;
    } // associators
   
    /**
     * Returns the paths of the projects that contain the given group.
     */
    public CIMObjectPath[] associatorNames(CIMObjectPath obj_name, 
                                           CIMObjectPath objectPath, 
                                           String result_class_name, 
                                           String role, 
                                           String result_role) throws CIMException {
        // AUTHORIZATION
        provUtil.checkRights(PROJECT_READ_RIGHT, objectPath);
        // Same source-class rule as associators: only user group paths are accepted.
        if (!objectPath.getObjectName().equalsIgnoreCase(USER_GROUP_CLASS)) {
            throw new CIMException("CIM_ERR_NOT_FOUND",
                                   objectPath);
        }
        
        // A role other than Group, compared without regard to case, gives an empty array.
        if (role != null && !role.equalsIgnoreCase(GROUP_REF)) {
            return new CIMObjectPath[0];
        }

        String scope = provUtil.getMgmtScope(objectPath);
        Vector paths = new Vector();
        // Only names are needed here, so matching project paths are returned without fetching the
        // instances.
        CIMObjectPath project = new CIMObjectPath(PROJECT_CLASS);
        project.setNameSpace(obj_name.getNameSpace());
        try {
	    boolean retval;
            Enumeration iList = cimomhandle.enumerateInstanceNames(project);
            while (iList.hasMoreElements()) {
                CIMObjectPath projectPath =
			(CIMObjectPath) iList.nextElement();

                // get the project instance from path, verify that it
		// contains the group.
                retval = projectContainsGroup(projectPath, objectPath, 
                    scope);
                if (retval) {
                    // The path is returned as the CIMOM enumerated it.
                    paths.addElement(projectPath);
                }
            }
        } catch (Exception e) {
            provUtil.writeLog(2, e);
            throw new CIMProviderException("GENERAL_EXCEPTION",
                                               e.getMessage());
        }

        // No match gives a zero-length array.
        CIMObjectPath[] ret = new CIMObjectPath[paths.size()];
        paths.toArray(ret);
        return ret;
    } // associatorNames

    /**
     * Always fails with CIM_ERR_NOT_SUPPORTED.
     */
    public Vector references(CIMObjectPath obj_name,
                             CIMObjectPath objectPath, 
                             String role, 
                             boolean include_qualifiers, 
                             boolean include_class_origin, 
                             String[] property_list) 
			throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Always fails with CIM_ERR_NOT_SUPPORTED.
     */
    public CIMObjectPath[] referenceNames(CIMObjectPath obj_name,
                                          CIMObjectPath objectPath, 
                                          String role) 
		throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    } 
    
    /**
     * Always fails with CIM_ERR_NOT_SUPPORTED.
     */
    public CIMInstance[] execQuery(CIMObjectPath cop, 
                                    String query, 
                                    String ql, 
                                    CIMClass cimType)
	throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Reports whether the group named in copGROUP is listed in the stored row of the project named
     * by copPROJECT, where des is the management scope.
     */
    private boolean projectContainsGroup(CIMObjectPath copPROJECT,
                                         CIMObjectPath copGROUP, 
                                         String des) 
    throws CIMException {

        boolean containsthis = false;
        CIMProperty cp = null;
        try {
            // The project path is first turned into a ProjectObj by ProjCommon, which gives the
            // lookup key for the table.
            ProjectObj cpro = ProjCommon.opToProject(copPROJECT, des);
            // A new table object is opened for every call, so each tested pair costs one table
            // read.
            SolarisProjectTable table = 
                new SolarisProjectTable(des);
            // The stored row replaces the key-only object, so the Groups list checked below is the
            // current one.
            cpro = table.getProjectRow(cpro);
            String pgroup = null;
            // Keys with no value are skipped; if several GroupName keys carry values, the last one
            // is used.
            Enumeration ecop = copGROUP.getKeys().elements();
            while (ecop.hasMoreElements()) {
                cp = (CIMProperty)ecop.nextElement();
                if (cp.getName().equalsIgnoreCase(GROUP_NAME)) {
                    if (cp.getValue() == null) {
                        continue;
                    }
                    pgroup = (String)cp.getValue().getValue();
                } 
            } // for each key 
            
            String[] pgroups = cpro.getProjectGroups();
            // A project with no stored groups, or a group path with no usable GroupName key, never
            // matches. Names are compared case-sensitively here, as in concatGroup and
            // delGroup.
            if (pgroups != null && pgroup != null ) {
                // Linear scan that stops at the first equal name. For example, with groups {staff,
                // dev} and "dev" the result is true, while "Dev" gives false.
                for (int i=0; i<pgroups.length; i++) {
                    if (pgroups[i].equals(pgroup)) {
                        containsthis = true;
                        break;
                    }
                }
            }
                
            
        } catch (DirectoryTableException e) {
            provUtil.writeLog(2, e);        
            throw new CIMProviderException("GENERAL_EXCEPTION",
                                               e.getMessage());
        } catch (ProjectException e) {
            provUtil.writeLog(2, e);
            throw new CIMProviderException("GENERAL_EXCEPTION",
                                               e.getMessage());
        }
        return containsthis;
    }

    /**
     * Builds a keyed path for class cn that carries over only the system keys of cop.
     */
    private CIMObjectPath buildCOP(String cn, 
                                   CIMObjectPath cop) {
        CIMObjectPath temp = new CIMObjectPath(cn);
        CIMProperty tempProp = null;
        CIMValue val = null;
        Vector existKeys = null;
        // A null source path gives a path with the class name and no keys.
        if (cop != null) {
            existKeys = cop.getKeys();
        }
        if (existKeys == null) {
            return temp;
        }
            
        // Only SystemName and SystemCreationClassName are copied, and only when they hold a value.
        // For example, a path with Project, Group and SystemName keys yields a path with
        // SystemName alone.
        for (int i=0; i<existKeys.size(); i++) {
            tempProp = (CIMProperty)existKeys.elementAt(i);
            if (tempProp.getName().equalsIgnoreCase(SYSTEM_NAME)) {
                val = tempProp.getValue();
                if (val != null) {
                    temp.addKey(SYSTEM_NAME, val);
                }
            }
            
            if (tempProp.getName().equalsIgnoreCase(SYSTEM_CCN)) {
                val = tempProp.getValue();
                if (val != null) {
                    temp.addKey(SYSTEM_CCN, val);
                }
            }
        } // for existKeys

        return temp;
    }

    /**
     * Resolves the Project reference key of path to the project's stored row in the given table.
     */
    private ProjectObj getProject(CIMObjectPath path,
                                       SolarisProjectTable table)
        throws CIMException {
        ProjectObj project = new ProjectObj();
        CIMProperty tempProp = null;
        CIMObjectPath projPath = null;
        String projName = null;
        String projID = null;

        // Keys with no value are skipped; if several Project keys carry values, the last one wins.
        Enumeration eList = path.getKeys().elements();
        while (eList.hasMoreElements()) {
            tempProp = (CIMProperty) eList.nextElement();
            if (tempProp.getName().equalsIgnoreCase(PROJECT_REF)) {
                if (tempProp.getValue() == null) {
                    continue;
                }
                projPath = (CIMObjectPath)tempProp.getValue().getValue();
            }
        } //while

        // A missing Project reference is logged and rejected before any table access.
        if (projPath == null) {
            String logData = provUtil.writeLog(
                1,
                "LM_12006",
                "LM_12016", null, null, null, null);
            throw new CIMException("GENERAL_EXCEPTION",
                                   logData);
        }
        // The reference path is given the namespace of the request path before its keys are read.
        projPath.setNameSpace(path.getNameSpace());
        // ProjectName and ProjectID are read from inside the reference; either may stay null if
        // its key is missing or empty.
        Enumeration pList = projPath.getKeys().elements();
        while (pList.hasMoreElements()) {
        	tempProp = (CIMProperty) pList.nextElement();
    	    if (tempProp.getName().equalsIgnoreCase(PROJECT_NAME)) {
                if (tempProp.getValue() == null) {
                    continue;
                }
                projName = (String)tempProp.getValue().getValue();
	        }
    	    if (tempProp.getName().equalsIgnoreCase(PROJECT_ID)) {
                if (tempProp.getValue() == null) {
                    continue;
                }
                projID = (String)tempProp.getValue().getValue();
	        }
        } // for project keys
        // The lookup object holds only the name and ID; getProjectRow is expected to fill in the
        // rest from the table.
        project.setProjectName(projName);
	    project.setProjectID(projID);
        
        // Table and project errors are logged and rethrown as CIMProviderException.
        try {
            return table.getProjectRow(project);
        } catch (DirectoryTableException e) {
            provUtil.writeLog(2, e);        
            throw new CIMProviderException("GENERAL_EXCEPTION",
                                               e.getMessage());
        } catch (ProjectException e) {
            provUtil.writeLog(2, e);
            throw new CIMProviderException("GENERAL_EXCEPTION",
                                               e.getMessage());
        }
    }

    /**
     * Returns the GroupName key inside the path's Group reference, or null when that reference
     * carries no non-null GroupName.
     */
    private String getGroup(CIMObjectPath path) {
        
        CIMProperty tempProp = null;
        CIMObjectPath grpPath = null;

        // If several Group keys carry values, the last one is used for the name lookup.
        Enumeration eList = path.getKeys().elements();
        while (eList.hasMoreElements()) {
            tempProp = (CIMProperty) eList.nextElement();
            if (tempProp.getName().equalsIgnoreCase(GROUP_REF)) {
                if (tempProp.getValue() == null) {
                    continue;
                }
                grpPath = (CIMObjectPath)tempProp.getValue().getValue();
            }
        } //while

        // the first non-null group name key wins
        Enumeration uList = grpPath.getKeys().elements();
        while (uList.hasMoreElements()) {
        	tempProp = (CIMProperty) uList.nextElement();
        
    	    if (tempProp.getName().equalsIgnoreCase(GROUP_NAME)) {
	            if (tempProp.getValue() == null) {
		            continue;
            	}
	            return (String)tempProp.getValue().getValue();
	        }
        } // for group
        // Reached when the reference has no GroupName key with a value.
        return null;
    }

    
    /**
     * Returns cpro with toadd appended to its Groups list, keeping existing entries in their
     * order.
     */
    private ProjectObj concatGroup(String toadd, ProjectObj cpro) 
        throws CIMException {
        Vector v = null;
        try {
            // A null vector stands for a project with no groups yet.
            v = ProjCommon.buildVector(cpro.getProjectGroups());
            if (v == null) {
                // The new list then holds only toadd.
                cpro.setProjectGroups(new String[] {toadd});
                return cpro;
            }
            
            // Names are compared case-sensitively. Example: {staff, dev} plus "ops" becomes
            // {staff, dev, ops}, while "dev" or null leaves the list as it was.
            if (toadd != null && !v.contains(toadd)) {
                v.addElement(toadd);

                v.trimToSize();
                // Copies the vector back into a plain array in the same order.
                String[] groups = new String[v.size()];
                int i = 0;

                Enumeration list = v.elements();
                while (list.hasMoreElements()) {
                    groups[i] = (String) list.nextElement();
                    i++;
                }    
                cpro.setProjectGroups(groups);
                return cpro;
            }
        } catch (Exception e) {
            String logData = provUtil.writeLog(
                1,
                "LM_12007", "LM_12017",
		toadd, null, null, null);
            throw new CIMException("GENERAL_EXCEPTION",
                                   logData);
        }

        // Reached when the name was null or already present; the project is returned unchanged.
        return cpro;
    }

    /**
     * Returns cpro with toremove taken out of its Groups list; other entries keep their order.
     */
    private ProjectObj delGroup(String toremove,
                                ProjectObj cpro)
        throws CIMException {
        
        Vector v = null;
        try {
            v = ProjCommon.buildVector(cpro.getProjectGroups());
            // A project with no groups is returned as it is.
            if (v == null) {
                return cpro;
            }

	    if (toremove == null) {
		return cpro;
	    }

            // removeElement drops only the first equal entry. Example: {staff, dev, ops} minus
            // "dev" becomes {staff, ops}; removing the only group leaves an empty array, not null.
            if (v.contains(toremove)) {
                v.removeElement(toremove);
                v.trimToSize();

                String[] groups = new String[v.size()];
                int i = 0;

                Enumeration list = v.elements();
                while (list.hasMoreElements()) {
                    groups[i] = (String) list.nextElement();
                    i++;
                }    
                cpro.setProjectGroups(groups);
            } // if contain remove       
        } catch (Exception e) {
            String logData = provUtil.writeLog(
                1,
                "LM_12005", "LM_12015", toremove, null, null, null);
            throw new CIMException("GENERAL_EXCEPTION",
                                   logData);
        }

        return cpro;
    }
}
