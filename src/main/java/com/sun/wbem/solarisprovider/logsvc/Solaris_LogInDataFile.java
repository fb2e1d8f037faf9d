/*
 * Serves the association between a Solaris_MessageLog and the Solaris_DataFile that stores it,
 * answering CIM instance, query and association requests without allowing changes. Each operation
 * that needs the log service fetches it lazily from LogService.getInstance() into the shared
 * logsvc field, then maps a log name to a storage file name with getLogStorageName, or back with
 * getLogFileName. Data file and message log instances come from the CIMOM through the handle saved
 * by initialize, so initialize must run before any such call. Enumeration lists the log files
 * first and then the syslog files, and execQuery and references build their results on top of
 * enumerateInstances and associatorNames.
 */
package com.sun.wbem.solarisprovider.logsvc;

import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.ByteArrayInputStream;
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
import javax.wbem.query.NonJoinExp;
import javax.wbem.query.QueryExp;
import javax.wbem.query.SelectExp;
import javax.wbem.query.SelectList;
import javax.wbem.query.WQLParser;

/**
 * Exposes each (message log, data file) pair as an association whose two reference properties hold
 * object paths to the two ends.
 */
public class Solaris_LogInDataFile
implements InstanceProvider, AssociatorProvider, Authorizable
{
	public static final String LOGSVC_WRITE_RIGHT = "solaris.admin.logsvc.write";
	public static final String LOGSVC_PURGE_RIGHT = "solaris.admin.logsvc.purge";
	public static final String LOGSVC_READ_RIGHT = "solaris.admin.logsvc.read";

	/**
	 * These class names become the object names of every path this provider builds.
	 */
	public static final String SOLARIS_MESG_LOG = "Solaris_MessageLog";
	public static final String SOLARIS_DATAFILE = "Solaris_DataFile";
	public static final String SOLARIS_LOG_INFILE = "Solaris_LogInDataFile";
	/**
	 * Names of the association's two reference properties; role arguments are compared against
	 * these, ignoring case.
	 */
	public static final String MESG_LOG = "MessageLog";
	public static final String FILE = "File";

    /**
     * Key property names of Solaris_DataFile, copied from a fetched instance so that a File
     * reference carries the full key set rather than Name alone.
     */
    public static final String CSCCN = "CSCreationClassName";
	public static final String CSNAME = "CSName";
	public static final String FSCCN = "FSCreationClassName";
	public static final String FSNAME = "FSName";
	public static final String CCN   = "CreationClassName";
	public static final String NAME  = "Name";
	
	 /**
	  * Stays null until the first operation that needs it, and is then shared by all later calls
	  * on this provider object.
	  */
	 private LogService logsvc = null; 
	 private CIMOMHandle cimomhandle = null;
	 private ProviderUtility provUtil = null;

	 public Solaris_LogInDataFile() {
	 }

	 public void initialize(CIMOMHandle cimom) throws CIMException
	 {
	 // Kept for the getInstance and getClass calls the enumeration and association methods make to
	 // the CIMOM.
	 this.cimomhandle = cimom;
	 this.provUtil = new ProviderUtility(cimom, "Logging Service"); 
	 }

	 public void cleanup() throws CIMException
	 {
	 }


	/**
	 * Rebuilds the association instance from the two reference keys in the request; the only check
	 * that the pair exists is that the data file's Name maps back to some log file.
	 */
	public CIMInstance getInstance(CIMObjectPath objectName,
	    boolean localOnly,
	    boolean includeQualifiers,
	    boolean includeClassOrigin,
	    String[] propertyList,
	    CIMClass cimClass)
		throws CIMException
	{
		// Lazy lookup repeated in each operation; a failure to reach the log service surfaces as a
		// CIMProviderException carrying the localized message.
		if (logsvc==null) {
			try {
				logsvc = LogService.getInstance();
			}
			catch (AdminLogException e) {
				throw new CIMProviderException("GENERAL_EXCEPTION",
				e.getLocalizedMessage());
			}
		}

		CIMInstance found = null;

		CIMObjectPath mlogPath = null;
		CIMObjectPath dataFilePath = null;

		// Key names match ignoring case, and if a key repeats, the last value wins; the request
		// must carry a File key, because its path is read below.
		Enumeration e = objectName.getKeys().elements();
		while (e.hasMoreElements()) {
			CIMProperty p = (CIMProperty)e.nextElement();
			if (p.getName().equalsIgnoreCase(MESG_LOG)) {
				mlogPath = (CIMObjectPath)p.getValue().getValue();
			}
			if (p.getName().equalsIgnoreCase(FILE)) {
				dataFilePath = (CIMObjectPath)p.getValue().getValue();
			}
		}

		// The data file's Name is the storage name; getLogFileName returns null when no log is
		// kept in that file, which becomes CIM_ERR_NOT_FOUND.
		String logName = null;
		e = dataFilePath.getKeys().elements();
		while (e.hasMoreElements()) {
			CIMProperty p = (CIMProperty)e.nextElement();
			if (p.getName().equalsIgnoreCase(NAME)) {
				logName = (String)p.getValue().getValue();
			}
		}
		String fName = logsvc.getLogFileName(logName);
		if (fName==null) {
			throw new CIMException(CIMException.CIM_ERR_NOT_FOUND);
		}

		// The references are copied exactly as the caller gave them, so a File path holding only
		// some keys comes back unchanged.
		found = cimClass.newInstance();
		found.setProperty(MESG_LOG, new CIMValue(mlogPath));
		found.setProperty(FILE, new CIMValue(dataFilePath));

		// localOnly trims to locally defined elements before the property list and the qualifier
		// and class-origin flags are applied.
		if (localOnly) {
			found = found.localElements();
		}
		return found.filterProperties(propertyList, includeQualifiers,includeClassOrigin);
	}
	
	/**
	 * Produces one association path for each log file that has a storage name, then one for each
	 * syslog file, in the order the log service lists them.
	 */
	public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath objectName,
		CIMClass cimClass)
	  throws CIMException
    {
		if (logsvc==null) {
			try {
				logsvc = LogService.getInstance();
			}
			catch (AdminLogException e) {
				throw new CIMProviderException("GENERAL_EXCEPTION",
					e.getLocalizedMessage());
			}
		}

		Vector v = new Vector();

		try {
			// A null array from either list is treated as empty by the loop guards below, so no
			// paths come from that source.
			String f[] = logsvc.listLogFiles();
			String sf[] = logsvc.listSyslogFiles();
			for (int i=0; f!=null && i<f.length; i++) {
				String name = logsvc.getLogStorageName(f[i]);
				// Logs whose storage name is null are skipped without error.
				if (name != null) {
					CIMObjectPath path = new CIMObjectPath(SOLARIS_LOG_INFILE);
					path.setNameSpace(objectName.getNameSpace());
		
					// The MessageLog reference is keyed by Name and CreationClassName only, with
					// no CIMOM lookup.
					CIMObjectPath mlogPath = new CIMObjectPath(SOLARIS_MESG_LOG);
					mlogPath.setNameSpace(objectName.getNameSpace());
					mlogPath.addKey(NAME, new CIMValue(f[i]));
					mlogPath.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));
		
					path.addKey(MESG_LOG, new CIMValue(mlogPath));
	
					CIMInstance _file = null;
					CIMObjectPath filePath = new CIMObjectPath(SOLARIS_DATAFILE);
					filePath.setNameSpace(objectName.getNameSpace());
					filePath.addKey(NAME, new CIMValue(name));
					// The data file is fetched by Name alone, and its other key values are then
					// read from the returned instance, giving a File path with six keys.
					_file = cimomhandle.getInstance(filePath, false,true,true,null);

					filePath.addKey(CSCCN, _file.getProperty(CSCCN).getValue());
					filePath.addKey(CSNAME, _file.getProperty(CSNAME).getValue());
					filePath.addKey(FSCCN, _file.getProperty(FSCCN).getValue());
					filePath.addKey(FSNAME, _file.getProperty(FSNAME).getValue());
					filePath.addKey(CCN, _file.getProperty(CCN).getValue());

					path.addKey(FILE, new CIMValue(filePath));
					v.addElement(path);
				}
			}

			// For syslog entries the listed name is used directly as both the message log Name and
			// the data file Name, with no storage-name mapping.
			for (int i=0; sf!=null && i<sf.length; i++) {
				CIMObjectPath path = new CIMObjectPath(SOLARIS_LOG_INFILE);
				path.setNameSpace(objectName.getNameSpace());
		
				CIMObjectPath mlogPath = new CIMObjectPath(SOLARIS_MESG_LOG);
				mlogPath.setNameSpace(objectName.getNameSpace());
				mlogPath.addKey(NAME, new CIMValue(sf[i]));
				mlogPath.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));
	
				path.addKey(MESG_LOG, new CIMValue(mlogPath));

				CIMInstance _file = null;
				CIMObjectPath filePath = new CIMObjectPath(SOLARIS_DATAFILE);
				filePath.setNameSpace(objectName.getNameSpace());
				filePath.addKey(NAME, new CIMValue(sf[i]));
				_file = cimomhandle.getInstance(filePath, false,true,true,null);

				filePath.addKey(CSCCN, _file.getProperty(CSCCN).getValue());
				filePath.addKey(CSNAME, _file.getProperty(CSNAME).getValue());
				filePath.addKey(FSCCN, _file.getProperty(FSCCN).getValue());
				filePath.addKey(FSNAME, _file.getProperty(FSNAME).getValue());
				filePath.addKey(CCN, _file.getProperty(CCN).getValue());

				path.addKey(FILE, new CIMValue(filePath));

				v.addElement(path);
			}

		}
		catch (AdminLogException e) {
			throw new CIMProviderException("GENERAL_EXCEPTION",
				e.getLocalizedMessage());
		}

        // Result order is log files first, then syslog files; with no files in either list the
        // array is empty.
        CIMObjectPath paths[] = new CIMObjectPath[v.size()];
        v.toArray(paths);
        return paths;
    }


	/**
	 * Walks the same two lists as enumerateInstanceNames but returns full association instances,
	 * each filtered by the caller's flags and property list.
	 */
	public CIMInstance[] enumerateInstances(CIMObjectPath objectName, 
		boolean localOnly, boolean includeQualifiers,
		boolean includeClassOrigin, String[] propertyList, 
		CIMClass cimClass)
	  throws CIMException
	{
		CIMInstance found = null;
		if (logsvc==null) {
			try {
				logsvc = LogService.getInstance();
			}
			catch (AdminLogException e) {
	    		throw new  CIMProviderException("GENERAL_EXCEPTION",
					e.getLocalizedMessage());
			}
		}
		Vector v = new Vector();

        try {
			String f[] = logsvc.listLogFiles();
			String sf[] = logsvc.listSyslogFiles();
			for (int i=0; f!=null && i<f.length; i++){
				String name = logsvc.getLogStorageName(f[i]);
				if (name != null) {
					CIMObjectPath lip = new CIMObjectPath(SOLARIS_MESG_LOG);
					lip.setNameSpace(objectName.getNameSpace());
					lip.addKey(NAME, new CIMValue(f[i]));
					lip.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));
	
					// A fresh instance of the supplied class is created for every entry, so no
					// state carries over between entries.
					found = cimClass.newInstance();
					found.setProperty(MESG_LOG,
						new CIMValue(lip));
		
					CIMObjectPath filePath = new CIMObjectPath(SOLARIS_DATAFILE);
					filePath.setNameSpace(objectName.getNameSpace());
					filePath.addKey(NAME, new CIMValue(name));
		
					CIMInstance _file = null;
					_file = cimomhandle.getInstance(filePath, false,true,true,null);
		
					filePath.addKey(CSCCN, _file.getProperty(CSCCN).getValue());
					filePath.addKey(CSNAME, _file.getProperty(CSNAME).getValue());
					filePath.addKey(FSCCN, _file.getProperty(FSCCN).getValue());
					filePath.addKey(FSNAME, _file.getProperty(FSNAME).getValue());
					filePath.addKey(CCN, _file.getProperty(CCN).getValue());
		
					found.setProperty(FILE, new CIMValue(filePath));

					if (localOnly) {
						found = found.localElements();
					}
					// Filtering is applied per instance after localOnly trimming, matching
					// getInstance.
					v.addElement(found.filterProperties(propertyList, 
						includeQualifiers,
						includeClassOrigin));
				}
			}
			// Syslog entries again use their own name as the data file Name.
			for (int i=0; sf!=null && i<sf.length; i++){
				CIMObjectPath lip = new CIMObjectPath(SOLARIS_MESG_LOG);
				lip.setNameSpace(objectName.getNameSpace());
				lip.addKey(NAME, new CIMValue(sf[i]));
				lip.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));

				found = cimClass.newInstance();
				found.setProperty(MESG_LOG,
					new CIMValue(lip));
	
				CIMObjectPath filePath = new CIMObjectPath(SOLARIS_DATAFILE);
				filePath.setNameSpace(objectName.getNameSpace());
				filePath.addKey(NAME, new CIMValue(sf[i]));

				CIMInstance _file = null;
				_file = cimomhandle.getInstance(filePath, false,true,true,null);

				filePath.addKey(CSCCN, _file.getProperty(CSCCN).getValue());
				filePath.addKey(CSNAME, _file.getProperty(CSNAME).getValue());
				filePath.addKey(FSCCN, _file.getProperty(FSCCN).getValue());
				filePath.addKey(FSNAME, _file.getProperty(FSNAME).getValue());
				filePath.addKey(CCN, _file.getProperty(CCN).getValue());

				found.setProperty(FILE, new CIMValue(filePath));
				if (localOnly) {
					found = found.localElements();
				}
				v.addElement(found.filterProperties(propertyList, 
					includeQualifiers,
					includeClassOrigin));
			}
		}
		catch (AdminLogException e) {
			throw new CIMProviderException("GENERAL_EXCEPTION",
				e.getLocalizedMessage());
		}

		CIMInstance instances[] = new CIMInstance[v.size()];
		v.toArray(instances);
		return instances;
	}

	/**
	 * The association is read-only: this method and the create and delete methods below reject
	 * every call with CIM_ERR_NOT_SUPPORTED.
	 */
	public void setInstance(CIMObjectPath objectName, CIMInstance modifiedInstance)
		throws CIMException
	{
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}


	public CIMObjectPath createInstance(CIMObjectPath objectName, CIMInstance instance) 
		throws CIMException
	{

		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}


	public void deleteInstance(CIMObjectPath objectName)
		throws CIMException
	{
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}

	/**
	 * Parses the query as WQL whatever queryLanguage says, then evaluates the WHERE clause and
	 * select list against every instance from enumerateInstances.
	 */
	public CIMInstance[] execQuery(CIMObjectPath objectName, String query, 
		String queryLanguage, CIMClass cimClass)
	  throws CIMException
	{
		// String.getBytes uses the platform default charset to feed the parser.
		ByteArrayInputStream qIn = new ByteArrayInputStream(query.getBytes());
		WQLParser parser = new WQLParser(qIn);
 		Vector v = new Vector();
 		CIMInstance[] ci = null;
        try {
			SelectExp exp = parser.querySpecification();
			SelectList sl = exp.getSelectList();
			NonJoinExp from = (NonJoinExp) exp.getFromClause();
			QueryExp whereExp = exp.getWhereClause();

			// Candidates are enumerated with all flags off and no property list, so the WHERE
			// clause sees every property before the select list projects the result.
			ci = enumerateInstances(objectName, false, false, false, null,
				cimClass);
			for (int i=0; ci != null && i < ci.length; i++) {
				// With no WHERE clause, every enumerated instance passes.
				if (whereExp==null || whereExp.apply(ci[i])) {
					v.addElement(sl.apply(ci[i]));
				}
			}
		}
		catch (Exception e) {
			// Any exception, whether from parsing, enumeration or evaluation, is rewrapped as
			// CIM_ERR_FAILED with its toString text.
			throw new CIMException (CIMException.CIM_ERR_FAILED, e.toString());
		}
		CIMInstance[] rVal = new CIMInstance[v.size()];
		v.toArray(rVal);
		return rVal;
	}

	/**
	 * The class of assocName, which is the source object, picks the direction: a message log
	 * yields its data file, and a data file yields its message log; at most one instance is
	 * returned.
	 */
	public Vector associators( 
		CIMObjectPath objectName,
		CIMObjectPath assocName,
		String resultClass,
		String role,
		String resultRole,
		boolean includeQualifiers,
		boolean includeClassOrigin,
		String[] propertyList ) throws CIMException
	{
		CIMInstance ci = null;
		CIMObjectPath co;
		String name = null;
		Vector v = new Vector();

		if (logsvc == null) {
			try {
				logsvc = LogService.getInstance();
			} 
			catch (AdminLogException e) {
	    		throw new CIMProviderException("GENERAL_EXCEPTION", 
					e.getLocalizedMessage());
			}
		}

		// Class names are compared ignoring case.
		if (assocName.getObjectName().equalsIgnoreCase(SOLARIS_MESG_LOG)) {

			// A non-null role must name the source's own reference; for example, a
			// Solaris_MessageLog source with role "File" is rejected as not found.
			if (role != null && 
				!role.equalsIgnoreCase(MESG_LOG)) {
				throw new CIMProviderException(CIMException.CIM_ERR_NOT_FOUND,
					role);
			}
			Enumeration e = assocName.getKeys().elements();
			while (e.hasMoreElements()) {
				CIMProperty p = (CIMProperty)e.nextElement();
				if ( p.getName().equalsIgnoreCase(NAME) ) {
					name = (String)p.getValue().getValue();
				}
			}
			String fName = null;
			if (name !=null) {
				// getLogStorageName maps the log name to a data file Name; a null result leaves
				// the vector empty.
				fName = logsvc.getLogStorageName(name);
			}
			if (fName != null) {
				co = new CIMObjectPath(SOLARIS_DATAFILE);
				co.setNameSpace(assocName.getNameSpace());
				co.addKey(NAME, new CIMValue(fName));
				// The data file instance is fetched by Name alone and returned exactly as the
				// CIMOM gives it.
				ci = cimomhandle.getInstance(co, false, true, true,
					null);
				if (ci != null) {
					v.addElement(ci);
				}
			}
		} 
		else if (assocName.getObjectName().equalsIgnoreCase(SOLARIS_DATAFILE)) {
				if (role != null && 
					!role.equalsIgnoreCase(FILE)) {
				throw new CIMProviderException(CIMException.CIM_ERR_NOT_FOUND,
					role);
			}
			Enumeration e = assocName.getKeys().elements();
			while (e.hasMoreElements()) {
				CIMProperty p = (CIMProperty)e.nextElement();
				if ( p.getName().equalsIgnoreCase(NAME) ) {
				name = (String)p.getValue().getValue();
				}
			}
			String fName = null;
			if (name !=null) {
				// The reverse mapping turns a storage name back into the log name used as the
				// message log's Name.
				fName = logsvc.getLogFileName(name);
			}
			if (fName != null) {
				co = new CIMObjectPath(SOLARIS_MESG_LOG);
				co.setNameSpace(assocName.getNameSpace());
				co.addKey(NAME, new CIMValue(fName));
				ci = cimomhandle.getInstance(co, false, true, true,
					null);
				if (ci != null) {
					v.addElement(ci);
				}
			}
		} else {
			// A source of any other class is rejected with CIM_ERR_NOT_FOUND naming the given
			// path.
			throw new CIMException(CIMException.CIM_ERR_NOT_FOUND,
					assocName);
		}
		return v;
	}

	/**
	 * Same direction rules as associators, but returns paths; the data file path is filled from
	 * the fetched instance, while the message log path is built from names alone.
	 */
	public CIMObjectPath[] associatorNames(CIMObjectPath objectName,
		CIMObjectPath assocName,
		String resultClass,
		String role,
		String resultRole)
	  throws CIMException
	{
		CIMInstance ci = null;
		CIMObjectPath co;
		CIMObjectPath co2;
		String name = null;
		
 		Vector v = new Vector();

		if (logsvc == null) {
			try {
				logsvc = LogService.getInstance();
			} 
			catch (AdminLogException e) {
	    		throw new CIMProviderException("GENERAL_EXCEPTION", 
					e.getLocalizedMessage());
			}
		}


		if (assocName.getObjectName().equalsIgnoreCase(SOLARIS_MESG_LOG)) {
			if (role != null && 
				!role.equalsIgnoreCase(MESG_LOG)) {
				throw new CIMProviderException(CIMException.CIM_ERR_NOT_FOUND,
					role);
			}
			Enumeration e = assocName.getKeys().elements();
			while (e.hasMoreElements()) {
				CIMProperty p = (CIMProperty)e.nextElement();
				if ( p.getName().equalsIgnoreCase(NAME) ) {
					name = (String)p.getValue().getValue();
				}
			}
			String fName = null;
			if (name != null) {
				fName = logsvc.getLogStorageName(name);
			}
			if (fName != null) {
				co = new CIMObjectPath(SOLARIS_DATAFILE);
				co.setNameSpace(assocName.getNameSpace());
				co.addKey(NAME, new CIMValue(fName));
				ci = cimomhandle.getInstance(co, false, true, true, null);

				// build the full key set of the data file from its instance
				co2 = new CIMObjectPath(SOLARIS_DATAFILE);
				co2.setNameSpace(assocName.getNameSpace());
				// If the CIMOM returns no instance, no path is added, so the result is empty.
				if (ci != null) {
					co2.addKey(CSCCN, ci.getProperty(CSCCN).getValue());
					co2.addKey(CSNAME, ci.getProperty(CSNAME).getValue());
					co2.addKey(FSCCN, ci.getProperty(FSCCN).getValue());
					co2.addKey(FSNAME, ci.getProperty(FSNAME).getValue());
					co2.addKey(CCN, ci.getProperty(CCN).getValue());
					// Name comes from the instance rather than from fName, so all six keys reflect
					// the stored object.
					co2.addKey(NAME, ci.getProperty(NAME).getValue());
					v.addElement(co2);
				}
			}
		} 
		else if (assocName.getObjectName().equalsIgnoreCase(SOLARIS_DATAFILE)) {
				if (role != null && 
					!role.equalsIgnoreCase(FILE)) {
				throw new CIMProviderException(CIMException.CIM_ERR_NOT_FOUND,
					role);
			}
			Enumeration e = assocName.getKeys().elements();
			while (e.hasMoreElements()) {
				CIMProperty p = (CIMProperty)e.nextElement();
				if ( p.getName().equalsIgnoreCase(NAME) ) {
				name = (String)p.getValue().getValue();
				}
			}
			String fName = null;
			if (name != null) {
				fName = logsvc.getLogFileName(name);
			}

			if (fName != null) {
				// No CIMOM lookup here: the two keys match those used for MessageLog references
				// elsewhere in this provider.
				co = new CIMObjectPath(SOLARIS_MESG_LOG);
				co.setNameSpace(assocName.getNameSpace());
				co.addKey(NAME, new CIMValue(fName));
				co.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));
				v.addElement(co);
			}
		} else {
			throw new CIMException(CIMException.CIM_ERR_NOT_FOUND,
					assocName);
		}
			
		CIMObjectPath[] rVal = new CIMObjectPath[v.size()];
		v.toArray(rVal);
		return rVal;
	}
	
	/**
	 * Builds association instances that reference the source object; for a message log source the
	 * data file paths come from associatorNames, so they carry the full key set.
	 */
	public Vector references( 
		CIMObjectPath objectName,
		CIMObjectPath assocName,
		String role,
		boolean includeQualifiers,
		boolean includeClassOrigin,
        String[] propertyList )
	  throws CIMException
	{
		CIMObjectPath co;
		String name = null;
 		Vector v = new Vector();

		CIMObjectPath lip = new CIMObjectPath(SOLARIS_LOG_INFILE);
		lip.setNameSpace(assocName.getNameSpace());

		if (logsvc == null) {
			try {
				logsvc = LogService.getInstance();
			} 
			catch (AdminLogException e) {
	    		throw new CIMProviderException("GENERAL_EXCEPTION", 
					e.getLocalizedMessage());
			}
		}

		// The association class definition is fetched on every call, before the branch is chosen,
		// and is used to create the returned instances.
		CIMClass cimClass = cimomhandle.getClass(new CIMObjectPath(SOLARIS_LOG_INFILE),
			false,true,true,null);

 		// A source of any other class falls through both branches and yields an empty vector
 		// rather than an error.
 		if (assocName.getObjectName().equalsIgnoreCase(SOLARIS_MESG_LOG)) {

			if (role != null && !role.equalsIgnoreCase(MESG_LOG)) {
				throw new CIMProviderException(CIMException.CIM_ERR_NOT_FOUND, role);

			}

			// For example, a Solaris_MessageLog with Name X gives back either one six-key
			// Solaris_DataFile path, when X has a storage name, or none.
			CIMObjectPath apat[] = associatorNames(lip, assocName, SOLARIS_DATAFILE,
				role, FILE);

			CIMInstance logInfile;
			for (int i=0; apat!=null && i<apat.length; i++) {
				
				CIMObjectPath dataFile = apat[i];
				logInfile = cimClass.newInstance();

				// The caller's source path is stored as the MessageLog reference exactly as given.
				logInfile.setProperty(MESG_LOG, new CIMValue(assocName));
				logInfile.setProperty(FILE, new CIMValue(dataFile));

				v.addElement(logInfile.filterProperties(propertyList, 
					includeQualifiers, includeClassOrigin));
			}
		} 


 		else if (assocName.getObjectName().equalsIgnoreCase(SOLARIS_DATAFILE)) {
			CIMInstance logInfile;
			if (role != null && !role.equalsIgnoreCase(FILE)) {
				throw new CIMProviderException(CIMException.CIM_ERR_NOT_FOUND, role);
			}
			Enumeration e = assocName.getKeys().elements();
			while (e.hasMoreElements()) {
				CIMProperty p = (CIMProperty)e.nextElement();
				if ( p.getName().equalsIgnoreCase(NAME) ) {
				name = (String)p.getValue().getValue();
				}
			}
			// name is reused to hold the mapped log name; null here means no log lives in this
			// data file.
			if (name != null) {
				name = logsvc.getLogFileName(name);
			}

			if (name != null) {
				co = new CIMObjectPath(SOLARIS_MESG_LOG);
				// The message log path takes its namespace from objectName, while lip above uses
				// the namespace of assocName.
				co.setNameSpace(objectName.getNameSpace());
				co.addKey(NAME, new CIMValue(name));
				co.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));

				logInfile = cimClass.newInstance();

				logInfile.setProperty(MESG_LOG, new CIMValue(co));
				logInfile.setProperty(FILE, new CIMValue(assocName));
				v.addElement(logInfile.filterProperties(propertyList, 
					includeQualifiers, includeClassOrigin));
			}
		}
		return v;
	}

	/**
	 * Path-only counterpart of references: each association path is keyed by both references, and
	 * no class definition is fetched.
	 */
	public CIMObjectPath[] referenceNames(
		CIMObjectPath objectName,
		CIMObjectPath assocName,
		String role )
	  throws CIMException
	{
		CIMObjectPath co;
		String name = null;
 		Vector v = new Vector();

		CIMObjectPath lip = new CIMObjectPath(SOLARIS_LOG_INFILE);
		lip.setNameSpace(assocName.getNameSpace());

		if (logsvc == null) {
			try {
				logsvc = LogService.getInstance();
			} 
			catch (AdminLogException e) {
	    		throw new CIMProviderException("GENERAL_EXCEPTION", 
					e.getLocalizedMessage());
			}
		}

 		if (assocName.getObjectName().equalsIgnoreCase(SOLARIS_MESG_LOG)) {
			if (role != null && !role.equalsIgnoreCase(MESG_LOG)) {
				throw new CIMProviderException(CIMException.CIM_ERR_NOT_FOUND, role);

			}
			// Delegates the mapping and CIMOM lookup to associatorNames, so each data file path
			// comes back with all six keys.
			CIMObjectPath apat[] = associatorNames(lip, assocName,
				SOLARIS_DATAFILE, role, FILE);

			CIMObjectPath logInfile;
			for (int i=0; apat!=null && i<apat.length; i++) {
				
				CIMObjectPath dataFile = apat[i];
				// The association path takes objectName's namespace, and each path has exactly the
				// two reference keys.
				logInfile = new CIMObjectPath(SOLARIS_LOG_INFILE);
				logInfile.setNameSpace(objectName.getNameSpace());
				logInfile.addKey(MESG_LOG, new CIMValue(assocName));
				logInfile.addKey(FILE, new CIMValue(dataFile));
				v.addElement(logInfile);
			}
		} 
 		else if (assocName.getObjectName().equalsIgnoreCase(SOLARIS_DATAFILE)) {
			if (role != null && !role.equalsIgnoreCase(FILE)) {
				throw new CIMProviderException(CIMException.CIM_ERR_NOT_FOUND, role);
			}
			Enumeration e = assocName.getKeys().elements();
			while (e.hasMoreElements()) {
				CIMProperty p = (CIMProperty)e.nextElement();
				if ( p.getName().equalsIgnoreCase(NAME) ) {
					name = (String)p.getValue().getValue();
				}
			}
			String fName = null;
			if (name  !=null) {
				fName = logsvc.getLogFileName(name);
			}
			// With no mapped log name nothing is added, so an unknown data file yields an empty
			// array.
			if (fName != null) {
				co = new CIMObjectPath(SOLARIS_MESG_LOG);
				co.setNameSpace(objectName.getNameSpace());
				co.addKey(NAME, new CIMValue(fName));
				co.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));


				CIMObjectPath logInfile = new CIMObjectPath(SOLARIS_LOG_INFILE);
				logInfile.setNameSpace(objectName.getNameSpace());
				logInfile.addKey(MESG_LOG, new CIMValue(co));
				logInfile.addKey(FILE, new CIMValue(assocName));
				v.addElement(logInfile);
			}
		}
		
		// Any other source class also ends here with an empty array.
		CIMObjectPath[] rVal = new CIMObjectPath[v.size()];
		v.toArray(rVal);
		return rVal;
    }

}
