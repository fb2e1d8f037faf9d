/*
 * Serves an association between one computer-system path (GroupComponent) and logical-device paths
 * (PartComponent), through instance, query, associator and reference entry points. Enumeration
 * pairs each device path from the CIMOM with the last computer-system path it returns. execQuery
 * filters those full instances with a WQL where clause and projects them through the select list.
 * Associator and reference calls first check the role against the side the source object is on.
 * Associator calls then list the far class, or the class named by resultClass, in the source's
 * namespace. initialize stores the CIMOM handle and logging helper these methods use; in the
 * associator, reference and enumeration methods a CIMException is logged and rethrown as
 * GENERAL_EXCEPTION.
 */
package com.sun.wbem.solarisprovider.assoc;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.AssociatorProvider;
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

public class Solaris_SystemDevice implements InstanceProvider, AssociatorProvider  {
    
    private final String SOLARIS_CS = "Solaris_ComputerSystem";
    private final String CIM_LOGICAL_DEVICE = "CIM_LogicalDevice";
    private final String GROUP_COMPONENT = "GroupComponent";
    private final String PART_COMPONENT = "PartComponent";
    /**
     * Namespace used by both enumInstances variants; associator methods take the namespace from
     * the request path instead.
     */
    private final String NAME_SPACE = "/root/cimv2";
    
    /**
     * Set by initialize; the associator, reference and enumeration methods all use this handle and
     * the logging helper below.
     */
    private CIMOMHandle cimomhandle = null;
    private ProviderUtility provUtil = null;
    
    /**
     * Passed with the handle to ProviderUtility so log entries are tagged with this provider.
     */
    final private String providerName = "Solaris_SystemDevice";
    
    /** Creates a new instance of Solaris_SystemDevice */
    public Solaris_SystemDevice() {
    }
    
    /**
     * Decides which side objectName is on by class name alone. A Solaris_ComputerSystem source
     * accepts only role GroupComponent (or none) and yields logical-device names. Any other class
     * accepts only PartComponent (or none) and yields computer-system names. A non-null
     * resultClass replaces the far class in either case.
     */
    public Vector associatorNames(CIMObjectPath objectPath,CIMObjectPath objectName,
            String resultClass,String role,String resultRole) throws CIMException {
        try {
            
            Vector <CIMObjectPath> objectVector = new Vector <CIMObjectPath>();
            CIMObjectPath dependentPath = null;
            
            // Case-insensitive, so "solaris_computersystem" also counts as the group side.
            if (objectName.getObjectName().equalsIgnoreCase(this.SOLARIS_CS)) {
                if ( (role != null) && !(role.equalsIgnoreCase(GROUP_COMPONENT))) {
                    provUtil.writeLog(2,"AssociatorNames method:","Role property input is in incorrect",
                        null,null,null,null);
                    throw new CIMProviderException("CIM_ERR_NOT_FOUND",role);
                } else if (resultClass != null) {
                    dependentPath = new CIMObjectPath(resultClass);
                    // The far class is looked up in objectPath's namespace, not the fixed
                    // NAME_SPACE.
                    dependentPath.setNameSpace(objectPath.getNameSpace());
                } else {
                    dependentPath = new CIMObjectPath(this.CIM_LOGICAL_DEVICE);
                    dependentPath.setNameSpace(objectPath.getNameSpace());
                }
            } else {
                if ( (role != null) && !(role.equalsIgnoreCase(PART_COMPONENT))) {
                    provUtil.writeLog(2,"AssociatorNames method:","Role property input is in incorrect",
                        null,null,null,null);
                    throw new CIMProviderException("CIM_ERR_NOT_FOUND",role);
                } else if (resultClass != null) {
                    dependentPath = new CIMObjectPath(resultClass);
                    dependentPath.setNameSpace(objectPath.getNameSpace());
                } else {
                    dependentPath = new CIMObjectPath(this.SOLARIS_CS);
                    dependentPath.setNameSpace(objectPath.getNameSpace());
                }
            }
            
            // Every instance name of the far class is returned; the source object's keys play no
            // part. Example: a disk source with no resultClass yields all Solaris_ComputerSystem
            // names in that namespace.
            Enumeration enumeration = cimomhandle.enumInstances(dependentPath, true);
            while (enumeration.hasMoreElements()) {
                objectVector.addElement( (CIMObjectPath) enumeration.nextElement());
            }
            
            // With no instances found, the empty vector created above is returned.
            if (objectVector != null) {
                provUtil.writeLog(0,"AssociatorNames method:","Data is found and returned",
                    null,null,null,null);
                return objectVector;
            } else {
                provUtil.writeLog(2,"AssociatorNames method:","No data found",
                    null,null,null,null);
                throw new CIMProviderException("CIM_ERR_NOT_FOUND",objectName);
            }
        } catch (CIMException cimex) {
            // Logs the original exception at level 2 and rethrows it with its text as the message.
            provUtil.writeLog(2,cimex);
            throw new CIMProviderException("GENERAL_EXCEPTION",cimex.toString());
        }
    }
    
    
    
    /**
     * Uses the same role check and far-class choice as associatorNames, but fetches full
     * instances. Each instance is trimmed to propertyList, with qualifiers and class origin kept
     * as the flags ask, before it is returned.
     */
    public Vector associators(CIMObjectPath objectPath, CIMObjectPath objectName,
            String resultClass, String role, String resultRole, boolean includeQualifiers,
            boolean includeClassOrigin, String[] propertyList) throws CIMException
    {
        try {
            
            Vector <CIMInstance> objectVector = new Vector <CIMInstance>();
            CIMObjectPath dependentPath = null;
            
            if (objectName.getObjectName().equalsIgnoreCase(this.SOLARIS_CS)) {
                if ( (role != null) && !(role.equalsIgnoreCase(GROUP_COMPONENT))) {
                    provUtil.writeLog(2,"Associators method:","Role property input is in incorrect",
                        null,null,null,null);
                    throw new CIMProviderException("CIM_ERR_NOT_FOUND",role);
                } else if (resultClass != null) {
                    dependentPath = new CIMObjectPath(resultClass);
                    dependentPath.setNameSpace(objectPath.getNameSpace());
                } else {
                    dependentPath = new CIMObjectPath(this.CIM_LOGICAL_DEVICE);
                    dependentPath.setNameSpace(objectPath.getNameSpace());
                }
            } else {
                if ( (role != null) && !(role.equalsIgnoreCase(PART_COMPONENT))) {
                    provUtil.writeLog(2,"Associators method:","Role property input is in incorrect",
                        null,null,null,null);
                    throw new CIMProviderException("CIM_ERR_NOT_FOUND",role);
                } else if (resultClass != null) {
                    dependentPath = new CIMObjectPath(resultClass);
                    dependentPath.setNameSpace(objectPath.getNameSpace());
                } else {
                    dependentPath = new CIMObjectPath(this.SOLARIS_CS);
                    dependentPath.setNameSpace(objectPath.getNameSpace());
                }
            }
            
            // The three-argument call yields instances rather than paths, hence the CIMInstance
            // cast below.
            Enumeration enumeration = cimomhandle.enumInstances(dependentPath,true,true);
            while (enumeration.hasMoreElements()) {
                objectVector.addElement( ((CIMInstance) enumeration.nextElement()).filterProperties(propertyList,includeQualifiers,includeClassOrigin));
            }
            
            if (objectVector != null) {
                provUtil.writeLog(0,"Associators method:","Data is found and returned",
                    null,null,null,null);
                return objectVector;
            } else {
                provUtil.writeLog(2,"Associators method:","No data found",
                    null,null,null,null);
                throw new CIMProviderException("CIM_ERR_NOT_FOUND",objectName);
            }
        } catch (CIMException cimex) {
            provUtil.writeLog(2,cimex);
            throw new CIMProviderException("GENERAL_EXCEPTION",cimex.toString());
        }
    }
    
    
    
    
    public void cleanup() throws CIMException {
    }
    
    public CIMObjectPath createInstance(CIMObjectPath objectPath, CIMInstance ciminstance)
    throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
    
    public void deleteInstance(CIMObjectPath objectPath) throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
    
    /**
     * Key-only enumeration: one path per logical device, each paired with a single computer-system
     * path.
     */
    public Vector enumInstances(CIMObjectPath objectPath, boolean localOnly, CIMClass cimclass)
    throws CIMException
    {
        try {
            Vector <CIMObjectPath> instanceNames = new Vector <CIMObjectPath>();
            
            CIMObjectPath partName = new CIMObjectPath(this.CIM_LOGICAL_DEVICE);
            // Both source classes are queried in the fixed NAME_SPACE, regardless of the request's
            // namespace.
            partName.setNameSpace(this.NAME_SPACE);
            
            CIMObjectPath grpName = new CIMObjectPath(this.SOLARIS_CS);
            grpName.setNameSpace(this.NAME_SPACE);
            
            Enumeration cse = cimomhandle.enumInstances(grpName, true);
            
            while (cse.hasMoreElements()) {
                // Only the last computer-system path returned survives. With none, grpName stays
                // the unkeyed class path built above.
                grpName = (CIMObjectPath) cse.nextElement();
            }
            
            Enumeration partEnum = cimomhandle.enumInstances(partName, true);
            while (partEnum.hasMoreElements()) {
                // A new path is built per device in the request's class and namespace, so each
                // result carries its own two keys.
                CIMObjectPath tmpInstance = new CIMObjectPath(
                    objectPath.getObjectName(), objectPath.getNameSpace());
                
                CIMObjectPath syspath = (CIMObjectPath) partEnum.nextElement();
                tmpInstance.addKey(this.PART_COMPONENT, new CIMValue(syspath));
                tmpInstance.addKey(this.GROUP_COMPONENT, new CIMValue(grpName));
                
                instanceNames.addElement(tmpInstance);
            }
            
            return instanceNames;
        } catch (CIMException cimex) {
            provUtil.writeLog(2,cimex);
            throw new CIMProviderException("GENERAL_EXCEPTION",cimex.toString());
        }
    }
    
    /**
     * Full-instance variant of the enumeration above. cimclass must be non-null, as newInstance is
     * called on it once per device.
     */
    public Vector enumInstances(CIMObjectPath objectPath, boolean localOnly,
            CIMClass cimclass, boolean includeQualifiers)
    throws CIMException
    {
        try {
            Vector <CIMInstance> instanceNames = new Vector <CIMInstance>();
            
            CIMObjectPath partName = new CIMObjectPath(this.CIM_LOGICAL_DEVICE);
            partName.setNameSpace(this.NAME_SPACE);
            
            CIMObjectPath grpName = new CIMObjectPath(this.SOLARIS_CS);
            grpName.setNameSpace(this.NAME_SPACE);
            
            Enumeration cse = cimomhandle.enumInstances(grpName, true);
            
            while (cse.hasMoreElements()) {
                grpName = (CIMObjectPath) cse.nextElement();
            }
            
            Enumeration partEnum = cimomhandle.enumInstances(partName, true);
            while (partEnum.hasMoreElements()) {
                // Each row is a new instance of the supplied class, holding only the two reference
                // properties set below.
                CIMInstance tmpInstance = cimclass.newInstance();
                
                CIMObjectPath syspath = (CIMObjectPath) partEnum.nextElement();
                tmpInstance.setProperty(this.PART_COMPONENT, new CIMValue(syspath));
                tmpInstance.setProperty(this.GROUP_COMPONENT, new CIMValue(grpName));
                
                instanceNames.addElement(tmpInstance);
            }
            
            return instanceNames;
        } catch (CIMException cimex) {
            provUtil.writeLog(2,cimex);
            throw new CIMProviderException("GENERAL_EXCEPTION",cimex.toString());
        }
    }
    
    /**
     * Parses the WQL text and enumerates full instances through the four-argument enumInstances.
     * Rows that pass the where clause are projected by the select list. The qlang argument is not
     * consulted.
     */
    public Vector execQuery(CIMObjectPath objectpath, String query, int param, CIMClass cimclass)
    throws CIMException
    {
        // getBytes encodes the query with the platform default charset before the parser reads it.
        ByteArrayInputStream is
            = new ByteArrayInputStream(query.getBytes());
        WQLParser parser = new WQLParser(is);
        SelectExp spec;
        Vector returnVector = new Vector();
        
        try {
            spec = parser.querySpecification();
            
            SelectList selectList = spec.getSelectList();
            // The cast requires a single-class from clause; a join makes it throw, and the catch
            // below reports that as CIM_ERR_FAILED.
            NonJoinExp fromClause = (NonJoinExp) spec.getFromClause();
            QueryExp whereClause = spec.getWhereClause();
            Vector errorProps = new Vector();
            
            Vector enumList = this.enumInstances(
                objectpath, false, cimclass, true);
            
            for (int count = 0 ; count < enumList.size() ; count++) {
                // With no where clause every row is kept. For example, selecting all properties
                // from this class returns one projected instance per logical device.
                if ((whereClause == null)
                || (whereClause.apply((CIMInstance) enumList.elementAt(count)))) {
                    returnVector.addElement(selectList.apply(
                        (CIMInstance) enumList.elementAt(count)));
                }
            }
            
            return returnVector;
        } catch (Exception e) {
            // Parse errors and any other failure, including CIMExceptions, become CIM_ERR_FAILED
            // carrying the original exception's text.
            throw new CIMException("CIM_ERR_FAILED", e.toString());
        }
    }
    
    /**
     * Rebuilds an instance from the PartComponent and GroupComponent keys of objectPath, matched
     * case-insensitively. The last duplicate wins, and a missing key yields a null reference. The
     * CIMOM is not queried.
     */
    public CIMInstance getInstance(CIMObjectPath objectPath, CIMClass cimClass, boolean localOnly)
    throws CIMException
    {
        CIMObjectPath partComponent = null,grpComponent = null;
        
        for (Enumeration e = objectPath.getKeys().elements();
            e.hasMoreElements(); ) {
            CIMProperty cp = (CIMProperty) e.nextElement();
            
            if (cp.getName().equalsIgnoreCase(this.PART_COMPONENT)) {
                partComponent = (CIMObjectPath) cp.getValue().getValue();
            }
            
            if (cp.getName().equalsIgnoreCase(this.GROUP_COMPONENT)) {
                grpComponent = (CIMObjectPath) cp.getValue().getValue();
            }
        }
        
        CIMInstance tmpInstance = cimClass.newInstance();
        
        tmpInstance.setProperty(this.PART_COMPONENT, new CIMValue(partComponent));
        tmpInstance.setProperty(this.GROUP_COMPONENT, new CIMValue(grpComponent));
        
        return tmpInstance;
    }
    
    public void initialize(CIMOMHandle handle)
    throws CIMException
    {
        try {
            this.cimomhandle = handle;
            // If this constructor throws, provUtil keeps its earlier value, so the null check
            // below skips logging on a first call.
            provUtil = new ProviderUtility(handle,this.providerName);
        } catch (CIMException cimex) {
            if (provUtil != null) {
                provUtil.writeLog(2,cimex);
            }
            throw new CIMProviderException("GENERAL_EXCEPTION",cimex.toString());
        }
    }
    
    /**
     * Only validates the role against the side objectName is on, using the same rule as
     * associatorNames, then lists names of the class in objectPath.
     */
    public Vector referenceNames(CIMObjectPath objectPath, CIMObjectPath objectName,
            String role) throws CIMException {
        try {
            Vector <CIMObjectPath> retVector = new Vector <CIMObjectPath>();
            
            if (objectName.getObjectName().equalsIgnoreCase(this.SOLARIS_CS)) {
                if ( (role != null) && !(role.equalsIgnoreCase(GROUP_COMPONENT))) {
                    provUtil.writeLog(2,"ReferenceNames method:","Role property input is in incorrect",
                        null,null,null,null);
                    throw new CIMProviderException("CIM_ERR_NOT_FOUND",role);
                }
            } else {
                if ( (role != null) && !(role.equalsIgnoreCase(PART_COMPONENT))) {
                    provUtil.writeLog(2,"ReferenceNames method:","Role property input is in incorrect",
                        null,null,null,null);
                    throw new CIMProviderException("CIM_ERR_NOT_FOUND",role);
                }
            }
            
            // objectPath itself is enumerated, so apart from the role check the result does not
            // depend on objectName.
            Enumeration enumeration = cimomhandle.enumInstances(objectPath, true);
            while (enumeration.hasMoreElements()) {
                retVector.addElement( (CIMObjectPath) enumeration.nextElement());
            }
            
            if (retVector != null) {
                provUtil.writeLog(0,"ReferenceNames method:","Data is found and returned",
                    null,null,null,null);
                return retVector;
            } else {
                provUtil.writeLog(2,"ReferenceNames method:","No data found",
                    null,null,null,null);
                throw new CIMProviderException("CIM_ERR_NOT_FOUND",objectName);
            }
            
        } catch (CIMException cimex) {
            provUtil.writeLog(2,cimex);
            throw new CIMProviderException("GENERAL_EXCEPTION",cimex.toString());
        }
    }
    
    /**
     * Same role check as referenceNames, but returns full instances trimmed by propertyList and
     * the qualifier and class-origin flags.
     */
    public Vector references(CIMObjectPath objectPath, CIMObjectPath objectName,
            String role, boolean includeQualifiers, boolean includeClassOrigin,
            String[] propertyList) throws CIMException {
        try {
            Vector <CIMInstance> retVector = new Vector <CIMInstance>();
            
            if (objectName.getObjectName().equalsIgnoreCase(this.SOLARIS_CS)) {
                if ( (role != null) && !(role.equalsIgnoreCase(GROUP_COMPONENT))) {
                    provUtil.writeLog(2,"References method:","Role property input is in incorrect",
                        null,null,null,null);
                    throw new CIMProviderException("CIM_ERR_NOT_FOUND",role);
                }
            } else {
                if ( (role != null) && !(role.equalsIgnoreCase(PART_COMPONENT))) {
                    provUtil.writeLog(2,"References method:","Role property input is in incorrect",
                        null,null,null,null);
                    throw new CIMProviderException("CIM_ERR_NOT_FOUND",role);
                }
            }
            
            // Each instance is filtered before it is added, so callers only ever see the requested
            // properties.
            Enumeration enumeration = cimomhandle.enumInstances(objectPath, true, true);
            while (enumeration.hasMoreElements()) {
                CIMInstance instanceObject = (CIMInstance) enumeration.nextElement();
                retVector.addElement(instanceObject.filterProperties(propertyList,includeQualifiers,includeClassOrigin));
            }
            
            // An empty enumeration returns the empty vector created above.
            if (retVector != null) {
                provUtil.writeLog(0,"References method:","Data is found and returned",
                    null,null,null,null);
                return retVector;
            } else {
                provUtil.writeLog(2,"References method:","No data found",
                    null,null,null,null);
                throw new CIMProviderException("CIM_ERR_NOT_FOUND",objectName);
            }
        } catch (CIMException cimex) {
            provUtil.writeLog(2,cimex);
            throw new CIMProviderException("GENERAL_EXCEPTION",cimex.toString());
        }
    }
    
    public void setInstance(CIMObjectPath objectPath, CIMInstance ciminstance)
    throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
}
