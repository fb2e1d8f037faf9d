package com.sun.wbem.solarisprovider.project;

import com.sun.wbem.utility.directorytable.DirectoryTableException;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt32;

/**
 * Contains methods that are available to all that deal with the project object
 * 
 */
public class ProjCommon {

    private static final String PROJECT_DESCRIPTION = "Description";
    private static final String PROJECT_ATTRIBUTES  = "ProjectAttributes";
    private static final String PROJECT_ID          = "ProjectID";
    private static final String PROJECT_NAME        = "ProjectName";
    /**
     * Convert a ProjectObj object into a CIMObjectPath
     * 
     * @param project Project object to translate
     * @param class_copy Path providing the object name and name space
     * @param system_cc System creation class name
     * @param system_name Management host name
     * 
     * @return Object path keyed by system and project name
     * 
     * @throws CIMException
     */
    public static CIMObjectPath projectToCOP(ProjectObj project,
                                            CIMObjectPath class_copy,
                                            String system_cc,
                                            String system_name)
    throws CIMException {
        // Only the project name is read from the project; the ID, description and other fields do
        // not affect the path.
        String proName = project.getProjectName();
        // A fresh path is built from just the object name and namespace, so keys already on
        // class_copy are not carried over.
        CIMObjectPath cop_copy = new CIMObjectPath(class_copy.getObjectName(), class_copy.getNameSpace());
        cop_copy.addKey("SystemCreationClassName", new CIMValue(system_cc));
        cop_copy.addKey("SystemName", new CIMValue(system_name));
        cop_copy.addKey(PROJECT_NAME, new CIMValue(proName));
        return cop_copy;
    }

    /**
     * Takes as input the String array and returns it as a Vector
     * 
     * @param saProjUsr Array of String objects to convert
     * 
     * @return Vector containing all String objects
     */
    public static Vector buildVector(String[] saProjUsr) {

        // Null or empty input yields null rather than an empty Vector; projectToCim passes that
        // null on as the attributes value.
        if (saProjUsr == null || saProjUsr.length == 0) {
            return null;
        }

        Vector result = new Vector ();
        for (int i = 0; i < saProjUsr.length; i++) {
            result.addElement(saProjUsr[i]);
        }
        if (result.size() == 0) {
            result = null;
        }

        // Reduce memory usage
        result.trimToSize();
        return result;
    }

    /**
     * convert a string into an array of string delimited by space
     * 
     * @param input the string
     * 
     * @return result an array of string
     */
    public static String[] stringToArray(String input) {

        if (input == null) {
            return null;
        }
        // Runs of spaces count as one delimiter, so no empty tokens appear: " a  b " gives {"a",
        // "b"}. Only spaces split; tabs stay inside tokens.
        input = input.trim();
        StringTokenizer tok = new StringTokenizer (input, " ");
        // Sized from countTokens, so the array length equals the number of words exactly.
        String[] result = new String[tok.countTokens()];
        int index = 0;
        while (tok.hasMoreTokens()) {
            result[index] = tok.nextToken();
            index++;
        }
        return result;
    }

    /**
     * remove strings from input array
     * 
     * @param input the string with values to be removed
     * @param toBeFiltered the original array
     * @return result an array of string
     */
    public static String[] removeElements(String input, String[] toBeFiltered) {

        // A null input returns the same array object that was passed in, not a copy.
        if (input == null) {
            return toBeFiltered;
        }
        input = input.trim();
        // The result keeps the full input length. Kept entries are packed at the front and the
        // trailing slots stay null, so callers must stop at the first null.
        String[] result = new String[toBeFiltered.length];
        int filtered_index = 0;
        for (int i = 0; i < toBeFiltered.length; i++) {
            // An element is dropped when it equals a space-separated word of input: input
            // "alice bob" with {"bob", "carol"} gives {"carol", null}.
            if ((" " + input + " ").indexOf(" " + toBeFiltered[i] + " ") == -1) {
                result[filtered_index] = toBeFiltered[i];
                filtered_index++;
            }
        }
        return result;
    }

    /**
     * Convert a ProjectObj object into a CIMInstance
     * 
     * @param project Project object to translate
     * @param cimClass Template instance (type and key information defined)
     * @param creationClassName System creation class name
     * @param systemName Management host name
     * 
     * @return Filled CIM instance
     * 
     * @throws CIMException
     */
    public static CIMInstance projectToCim(ProjectObj project,
                                           CIMClass cimClass,
                                           String creationClassName,
                                           String systemName)
	throws CIMException {
        Vector proAttributes = null;

        String proName = project.getProjectName();
        String proID = project.getProjectID();
        String proDesc = project.getProjectDescription();
        String[] proAttrs = project.getProjectAttributes();
        // Null when the project has no attributes.
        proAttributes = buildVector(proAttrs);

        try {
            // The instance takes its property set and key qualifiers from the class definition.
            CIMInstance result = cimClass.newInstance();
            result.setProperty(PROJECT_NAME, new CIMValue(proName));
            // The ID string must parse as an unsigned 32-bit number. Any failure in this block
            // surfaces only as the generic CIMException below, without the cause.
            result.setProperty(PROJECT_ID, new CIMValue(new UnsignedInt32(proID)));
            result.setProperty(PROJECT_DESCRIPTION, new CIMValue(proDesc));
            result.setProperty(PROJECT_ATTRIBUTES, new CIMValue(proAttributes));
            result.setProperty("SystemCreationClassName", new CIMValue(creationClassName));
            result.setProperty("SystemName", new CIMValue(systemName));
            return result;
        }
        catch (Exception e) {
            throw new CIMException("GENERAL_EXCEPTION");
        }
    }

    /**
     * construct an Object from CIMObject path
     * 
     * @param op CIMObject path
     * @param projectFile the project table
     * 
     */
    public static ProjectObj opToProject(CIMObjectPath op, String projectFile)
	throws ProjectException {

        // Only the name key is used; ID and description keep the ProjectObj defaults of empty
        // strings.
        ProjectObj result = new ProjectObj();

        // get key value pairs
        Enumeration e = op.getKeys().elements();
        String strProjectName = null;
        while (e.hasMoreElements()) {
            CIMProperty thisprop = (CIMProperty)e.nextElement();
            // The key name is matched case-insensitively and null-valued keys are skipped; if
            // several match, the last non-null one wins.
            if (thisprop.getName().equalsIgnoreCase(PROJECT_NAME)) {
                if (thisprop.getValue() == null) {
                    continue;
                }
                strProjectName = (String)thisprop.getValue().getValue();
            }
        }

        if (strProjectName != null) {
            result.setProjectName(strProjectName);
        }
        else {
            throw new ProjectException("EXM_PRJ24");
        }
        return result;
    }

    /**
     * construct an Object from CIMInstance
     * 
     * @param ci CIMInstance
     * @param projectFile the project table
     * 
     */
    public static ProjectObj cimToProject(CIMInstance ci, String projectFile)
	throws CIMException, ProjectException {

        ProjectObj result = new ProjectObj();
        SolarisProjectTable spTable = null;
        ProjectObj temp_proj = null;
        String strProjectName = null;
        String strProjectDescription = null;
        String strID = null;
        String[] proAttrs = null;
        Vector vect = null;

        // get key value pairs from CIMInstance
        CIMValue cv = ci.getProperty(PROJECT_NAME).getValue();
        if (cv != null)
	    strProjectName = (String)cv.getValue();

	// The name must be set before the table lookup, because the row is looked up using result.
	if (strProjectName != null) {
            result.setProjectName(strProjectName);
        }
        else {
            throw new ProjectException("EXM_PRJ24");
        }

	// merge in the values stored in the project table, if present
	try {
	    // A table read failure becomes a generic CIMException. A ProjectException from the lookup
	    // is treated as "no stored row", and the instance values alone are used.
	    spTable = new SolarisProjectTable(projectFile);
	    temp_proj = spTable.getProjectRow(result);
	} catch (DirectoryTableException dte2) {
	    throw new CIMException("GENERAL_EXCEPTION");
	} 
	catch (ProjectException pex1) {
	    temp_proj = null;
	} 

	// Users and groups come only from the table. The description and attributes read from the
	// instance below overwrite the table values when present, so this merge must run first.
	if (temp_proj != null) {
	    if (temp_proj.getProjectUsers() != null)
		result.setProjectUsers(temp_proj.getProjectUsers());
	    if (temp_proj.getProjectGroups() != null)
		result.setProjectGroups(temp_proj.getProjectGroups());
	    if (temp_proj.getProjectAttributes() != null)
		result.setProjectAttributes(temp_proj.getProjectAttributes());
	    if (temp_proj.getProjectDescription() != null)
		result.setProjectDescription(temp_proj.getProjectDescription());
	}

	// The ID is required (EXM_PRJ25). It is stored as the value's text form, e.g. an unsigned
	// 32-bit value of 100 becomes "100".
	cv = ci.getProperty(PROJECT_ID).getValue();
        if (cv != null)
	    strID = cv.getValue().toString();
	if (strID != null) {
	    result.setProjectID(strID);
	}
	else {
	    throw new ProjectException("EXM_PRJ25");
	}
        cv = ci.getProperty(PROJECT_DESCRIPTION).getValue();
	if (cv != null) {
            strProjectDescription = (String)cv.getValue();
	    if (strProjectDescription != null) {
		result.setProjectDescription(strProjectDescription);
	    }
	}

	// The Vector is copied into a new String array; every element must be a String or the cast
	// fails.
	cv = ci.getProperty(PROJECT_ATTRIBUTES).getValue();
	if (cv != null) {
	    vect = (Vector)cv.getValue();
	    if (vect != null) {
		proAttrs = new String [vect.size()];
		for (int i = 0; (vect != null && i < vect.size()); i++) {
		    proAttrs[i] = (String)vect.elementAt(i);
	     	}
	     	result.setProjectAttributes(proAttrs);
	    }
 	}
        return result;

    }

}
