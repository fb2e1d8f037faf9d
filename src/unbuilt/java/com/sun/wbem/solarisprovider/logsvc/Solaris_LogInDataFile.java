/*
 * Serves the association between a message log and the data file that stores it, within a CIM
 * object manager. It answers instance enumeration, single-instance lookup, WQL queries, and
 * navigation in both directions for associators and references. Each answer comes from the logging
 * service, which maps a log name to its storage file name or the reverse; most methods fetch that
 * service lazily into logsvc on first use. DataFile instances and the class definition are read
 * through the CIMOM handle that initialize stores, so initialize must run before any call that
 * uses cimomhandle. Create, delete and modify requests are rejected as not supported.
 */
package com.sun.wbem.solarisprovider.logsvc;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.AssociatorProvider;
import com.sun.wbem.provider20.Authorizable;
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

/**
 * Each association instance carries two reference keys: MessageLog points at a Solaris_MessageLog
 * and File points at a Solaris_DataFile.
 */
public class Solaris_LogInDataFile implements InstanceProvider, AssociatorProvider, Authorizable
{
	// RBAC authorization strings of the logging service.
	public static final String LOGSVC_WRITE_RIGHT = "solaris.admin.logsvc.write";
	public static final String LOGSVC_PURGE_RIGHT = "solaris.admin.logsvc.purge";
	public static final String LOGSVC_READ_RIGHT  = "solaris.admin.logsvc.read";

	// Class Names
	public static final String SOLARIS_MESG_LOG  = "Solaris_MessageLog";
	public static final String SOLARIS_DATAFILE  = "Solaris_DataFile";
	public static final String SOLARIS_LOG_INFILE  = "Solaris_LogInDataFile";

	// Messagelog property
	public static final String MESG_LOG = "MessageLog";

	// File property
	public static final String FILE = "File";

	// Key properties of the data file on which the log resides.
	public static final String CSCCN       = "CSCreationClassName";
	public static final String CSNAME      = "CSName";
	public static final String FSCCN       = "FSCreationClassName";
	public static final String FSNAME      = "FSName";
	public static final String CCN         = "CreationClassName";
	public static final String NAME        = "Name";

	// The attributes
	private LogService  logsvc = null;
	/**
	 * Set only by initialize; every DataFile lookup and the class fetch in references depend on
	 * it.
	 */
	private CIMOMHandle cimomhandle = null;
	private ProviderUtility provUtil = null;

	/**
	 * Picks the direction from the class name of fromObjectPath. From a MessageLog it returns one
	 * fully keyed DataFile path. From a DataFile it returns one MessageLog path built from the
	 * mapped name without any lookup. The vector is empty when the source has no Name key, the
	 * service has no mapping, or the DataFile fetch returns null. Any other source class throws
	 * CIM_ERR_NOT_FOUND.
	 */
	public Vector associatorNames(CIMObjectPath cop, CIMObjectPath fromObjectPath,
					String associationClass, String resultClass,
					String role)
					throws CIMException
	{

		Vector              names = new Vector();

		String msgLogName = null;
		String dataFileName = null;
		CIMInstance inst = null;

		// Get the handle to the logging service
		if (logsvc == null)
		{
			// A service failure is rethrown as a provider exception carrying the service's
			// localized message.
			try {
			    logsvc = LogService.getInstance();
			}
			catch (AdminLogException le)
			{
			    throw new CIMProviderException("GENERAL_EXCEPTION", le.getLocalizedMessage());
			}
		}

		/*
		 * Navigates from a MessageLog to the DataFile that stores it,
		 * and from a DataFile to the MessageLog stored in it.
		 **/

		 if (fromObjectPath.getObjectName().equalsIgnoreCase(SOLARIS_MESG_LOG))
		 {
			// A non-null resultClass must equal "MessageLog", ignoring case, on this side; null
			// passes.
			if (resultClass != null &&
			    !resultClass.equalsIgnoreCase(MESG_LOG))
				throw new CIMProviderException("CIM_ERR_NOT_FOUND", resultClass);

                        // First search for the Name key
                        for (Enumeration e  = fromObjectPath.getKeys().elements();
                             e.hasMoreElements();)
                        {
                            // If several keys match Name (ignoring case), the last one read wins.
                            CIMProperty p = (CIMProperty)e.nextElement();
                            if (p.getName().equalsIgnoreCase(NAME))
                            {
                                // The cast requires a string-valued Name key.
                                msgLogName = (String)p.getValue().getValue();
                            }
                        }

                        if (msgLogName != null)
                        {
			    // Maps the log name to the name of its storage file; null leaves the result empty.
			    dataFileName = logsvc.getLogStorageName(msgLogName);
                        }

                        if (dataFileName != null)
                        {
			    // Only Name is known at this point, so this partial path is used just to fetch the
			    // DataFile instance.
			    CIMObjectPath filepath = new CIMObjectPath(SOLARIS_DATAFILE);
			    filepath.setNameSpace(fromObjectPath.getNameSpace());
			    filepath.addKey(NAME, new CIMValue(dataFileName));

                            inst = cimomhandle.getInstance(filepath,false);
                            // A second path is built so the returned name carries all six DataFile
                            // keys. For example, a log whose storage name is /var/adm/x yields
                            // Name=/var/adm/x plus the other five keys read from the fetched
                            // instance.
                            CIMObjectPath instOP = new CIMObjectPath(SOLARIS_DATAFILE);
                            instOP.setNameSpace(fromObjectPath.getNameSpace());
                            if (inst != null)
                            {
                                instOP.addKey(CSCCN, inst.getProperty(CSCCN).getValue());
                                instOP.addKey(CSNAME, inst.getProperty(CSNAME).getValue());
                                instOP.addKey(FSCCN, inst.getProperty(FSCCN).getValue());
                                instOP.addKey(FSNAME, inst.getProperty(FSNAME).getValue());
                                instOP.addKey(CCN, inst.getProperty(CCN).getValue());
                                instOP.addKey(NAME, inst.getProperty(NAME).getValue());
                                names.addElement(instOP);
                            }
                        }
		 }
		 else if (fromObjectPath.getObjectName().equalsIgnoreCase(SOLARIS_DATAFILE))
		 {
			// On the DataFile side, a non-null resultClass must equal "File".
			if (resultClass != null &&
			    !resultClass.equalsIgnoreCase(FILE))
				throw new CIMProviderException("CIM_ERR_NOT_FOUND", resultClass);

			for (Enumeration e  = fromObjectPath.getKeys().elements();
			     e.hasMoreElements();)
			{
				CIMProperty p = (CIMProperty)e.nextElement();
				if (p.getName().equalsIgnoreCase(NAME))
				{
				    dataFileName = (String)p.getValue().getValue();
				}
			}

			// Reverse mapping: data file name to log name.
			if (dataFileName != null)
			    msgLogName = logsvc.getLogFileName(dataFileName);

			if (msgLogName != null)
			{
			    // The MessageLog path gets Name and CreationClassName directly from the mapping,
			    // so the log's existence is not checked through the CIMOM.
			    CIMObjectPath filepath = new CIMObjectPath(SOLARIS_MESG_LOG);
			    filepath.setNameSpace(fromObjectPath.getNameSpace());
			    filepath.addKey(NAME, new CIMValue(msgLogName));
			    filepath.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));
			    names.addElement(filepath);
			}
		 }
		 else
		 {
			// Sources that are neither MessageLog nor DataFile are rejected.
			throw new CIMException("CIM_ERR_NOT_FOUND",
						fromObjectPath);
		 }

		 return names;
	}

	/**
	 * Mirrors associatorNames but returns whole instances read through the CIMOM handle. In both
	 * directions the target is fetched by a path holding only its Name key. A null fetch adds
	 * nothing.
	 */
	public Vector associators(CIMObjectPath cop, CIMObjectPath fromObjectPath,
				 String associationClass, String resultClass,
				 String role, boolean includeQualifiers,
				 boolean includeClassOrigin, String[] propertyList)
				 throws CIMException
	{
		Vector           v = new Vector();

		String msgLogName = null;
		String dataFileName = null;

		// Get the handle to the logging service
		if (logsvc == null)
		{
			try {
			    logsvc = LogService.getInstance();
			}
			catch (AdminLogException le)
			{
			    throw new CIMProviderException("GENERAL_EXCEPTION", le.getLocalizedMessage());
			}
		}

		if (fromObjectPath.getObjectName().equalsIgnoreCase(SOLARIS_MESG_LOG))
		{
			if (resultClass != null &&
			    !resultClass.equalsIgnoreCase(MESG_LOG))
				throw new CIMProviderException("CIM_ERR_NOT_FOUND", resultClass);

			for (Enumeration e  = fromObjectPath.getKeys().elements();
			     e.hasMoreElements();)
			{
				CIMProperty p = (CIMProperty)e.nextElement();
				if (p.getName().equalsIgnoreCase(NAME))
				{
					msgLogName = (String)p.getValue().getValue();
				}
			}

			if (msgLogName != null)
			    dataFileName = logsvc.getLogStorageName(msgLogName);

			if (dataFileName != null)
			{
			    CIMObjectPath filepath = new CIMObjectPath(SOLARIS_DATAFILE);
			    filepath.setNameSpace(fromObjectPath.getNameSpace());
			    filepath.addKey(NAME, new CIMValue(dataFileName));
			    // The DataFile is fetched by Name alone, and the instance is returned as the CIMOM
			    // gives it.
			    CIMInstance instance = cimomhandle.getInstance(filepath,false);
			    if (instance != null)
				v.addElement(instance);
			}
		}
		else if (fromObjectPath.getObjectName().equalsIgnoreCase(SOLARIS_DATAFILE))
		{
			if (resultClass != null &&
			    !resultClass.equalsIgnoreCase(FILE))
				throw new CIMProviderException("CIM_ERR_NOT_FOUND", resultClass);

			for (Enumeration e  = fromObjectPath.getKeys().elements();
			     e.hasMoreElements();)
			{
				CIMProperty p = (CIMProperty)e.nextElement();
				if (p.getName().equalsIgnoreCase(NAME))
				{
					dataFileName = (String)p.getValue().getValue();
				}
			}

			if (dataFileName != null)
			    msgLogName = logsvc.getLogFileName(dataFileName);

			if (msgLogName != null)
			{
			    CIMObjectPath filepath = new CIMObjectPath(SOLARIS_MESG_LOG);
			    filepath.setNameSpace(fromObjectPath.getNameSpace());
			    filepath.addKey(NAME, new CIMValue(msgLogName));
			    // Unlike associatorNames, the log path here has no CreationClassName key before
			    // the fetch.
			    CIMInstance instance = cimomhandle.getInstance(filepath,false);
		            if (instance != null)
                                v.addElement(instance);
			}
		}
		else
		{
			throw new CIMException("CIM_ERR_NOT_FOUND",
						fromObjectPath);
		}
		return v;

	}


	/**
	 * No resources are held, so there is nothing to release.
	 */
	public void cleanup()
	throws CIMException
	{
		// nothing to do here.
	}


	/**
	 * Associations are computed from the logging service's mapping, so they cannot be created
	 * here.
	 */
	public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance cimInstance)
		        throws CIMException
	{
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}


	public void deleteInstance(CIMObjectPath cop)
	       throws CIMException
	{
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

	/**
	 * Returns one association path per log file that has a storage name, then one per syslog file.
	 * Each path holds a MessageLog reference and a fully keyed File reference. Listing failures
	 * become GENERAL_EXCEPTION.
	 */
	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc)
		    throws CIMException
	{

		String              dataFileName = null;
		CIMInstance         inst = null;

		// Get the handle to the logging service
		if (logsvc == null)
		{
			try {
			    logsvc = LogService.getInstance();
			}
			catch (AdminLogException le)
			{
			    throw new CIMProviderException("GENERAL_EXCEPTION", le.getLocalizedMessage());
			}
		}

		Vector           mlList = new Vector();

		try
		{
			// For each log file listed, build an association path
			String[] logFiles = logsvc.listLogFiles();
			// Syslog files are listed apart from log files and are treated differently below.
			String[] syslogFiles = logsvc.listSyslogFiles();

			// A null array is treated as empty by the loop condition.
			for (int i=0; logFiles != null && i < logFiles.length; i++)
			{

                                // Log files with no storage name produce no association.
                                dataFileName = logsvc.getLogStorageName(logFiles[i]);
                                if (dataFileName != null)
                                {
				    CIMObjectPath lpath = new CIMObjectPath(SOLARIS_LOG_INFILE);
				    lpath.setNameSpace(cop.getNameSpace());
				    CIMObjectPath mpath = new CIMObjectPath(SOLARIS_MESG_LOG);
				    mpath.setNameSpace(cop.getNameSpace());
				    mpath.addKey(NAME, new CIMValue(logFiles[i]));
				    mpath.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));
				    lpath.addKey(MESG_LOG,new CIMValue(mpath));

				    CIMObjectPath instOP = new CIMObjectPath(SOLARIS_DATAFILE);
				    instOP.setNameSpace(cop.getNameSpace());
				    instOP.addKey(NAME, new CIMValue(dataFileName));

				    // The fetched DataFile supplies the five keys besides Name, so the File
				    // reference carries all six.
				    inst = cimomhandle.getInstance(instOP,false);

				    instOP.addKey(CSCCN, inst.getProperty(CSCCN).getValue());
				    instOP.addKey(CSNAME, inst.getProperty(CSNAME).getValue());
				    instOP.addKey(FSCCN, inst.getProperty(FSCCN).getValue());
				    instOP.addKey(FSNAME, inst.getProperty(FSNAME).getValue());
				    instOP.addKey(CCN, inst.getProperty(CCN).getValue());
				    lpath.addKey(FILE,new CIMValue(instOP));
				    mlList.addElement(lpath);
                                }

			}

			// A syslog file's own name is used as the DataFile Name, with no storage lookup, so
			// each syslog file is paired with itself.
			for (int i=0; syslogFiles != null && i < syslogFiles.length; i++)
			{

                             CIMObjectPath lpath = new CIMObjectPath(SOLARIS_LOG_INFILE);
			     lpath.setNameSpace(cop.getNameSpace());
			     CIMObjectPath mpath = new CIMObjectPath(SOLARIS_MESG_LOG);
			     mpath.setNameSpace(cop.getNameSpace());
			     mpath.addKey(NAME,new CIMValue(syslogFiles[i]));
			     mpath.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));
			     lpath.addKey(MESG_LOG, new CIMValue(mpath));

			     CIMObjectPath instOP = new CIMObjectPath(SOLARIS_DATAFILE);
			     instOP.setNameSpace(cop.getNameSpace());
			     instOP.addKey(NAME,new CIMValue(syslogFiles[i]));

			     inst = cimomhandle.getInstance(instOP,false);

			     instOP.addKey(CSCCN, inst.getProperty(CSCCN).getValue());
			     instOP.addKey(CSNAME, inst.getProperty(CSNAME).getValue());
			     instOP.addKey(FSCCN, inst.getProperty(FSCCN).getValue());
			     instOP.addKey(FSNAME, inst.getProperty(FSNAME).getValue());
			     instOP.addKey(CCN, inst.getProperty(CCN).getValue());
			     lpath.addKey(FILE, new CIMValue(instOP));
			     mlList.addElement(lpath);

			}
		}
		catch(AdminLogException e)
		{
			throw new CIMProviderException("GENERAL_EXCEPTION", e.getLocalizedMessage());
		}

		return mlList;
	}

	/**
	 * Builds the same pairs as the path-returning enumInstances, in the same order: log files
	 * first, then syslog files. Each result is an instance of cc whose two reference properties
	 * are set. execQuery uses this method as its source.
	 */
	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc,
				    boolean localOnly)
			throws CIMException
	{

		CIMInstance         inst = null;
		CIMInstance         instance = null;
		String              dataFileName = null;

		// Get the handle to the logging service
		if (logsvc == null)
		{
			try {
			    logsvc = LogService.getInstance();
			}
			catch (AdminLogException le)
			{
			    throw new CIMProviderException("GENERAL_EXCEPTION", le.getLocalizedMessage());
			}
		}

		Vector           mlList = new Vector();

		try
		{

			String[] logFiles = logsvc.listLogFiles();
			String[] syslogFiles = logsvc.listSyslogFiles();

			for (int i=0; logFiles != null && i < logFiles.length; i++)
			{

                                dataFileName = logsvc.getLogStorageName(logFiles[i]);
				if (dataFileName != null)
				{
				    CIMObjectPath mpath = new CIMObjectPath(SOLARIS_MESG_LOG);
				    mpath.setNameSpace(cop.getNameSpace());
				    mpath.addKey(NAME, new CIMValue(logFiles[i]));
				    mpath.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));
				    // A fresh instance is made on every pass because the vector keeps a reference
				    // to each one.
				    instance = cc.newInstance();
				    instance.setProperty(MESG_LOG,new CIMValue(mpath));

				    CIMObjectPath instOP = new CIMObjectPath(SOLARIS_DATAFILE);
				    instOP.setNameSpace(cop.getNameSpace());
				    instOP.addKey(NAME, new CIMValue(dataFileName));

				    // Same key completion as above: Name comes from the storage mapping and the
				    // other five keys come from the fetched instance.
				    inst = cimomhandle.getInstance(instOP,false);
				    instOP.addKey(CSCCN, inst.getProperty(CSCCN).getValue());
				    instOP.addKey(CSNAME, inst.getProperty(CSNAME).getValue());
				    instOP.addKey(FSCCN, inst.getProperty(FSCCN).getValue());
				    instOP.addKey(FSNAME, inst.getProperty(FSNAME).getValue());
				    instOP.addKey(CCN, inst.getProperty(CCN).getValue());
				    instance.setProperty(FILE,new CIMValue(instOP));
				    mlList.addElement(instance);
				}

			}

			// Syslog files again serve as their own DataFile names.
			for (int i=0; syslogFiles != null && i < syslogFiles.length; i++)
			{
			    CIMObjectPath mpath = new CIMObjectPath(SOLARIS_MESG_LOG);
			    mpath.setNameSpace(cop.getNameSpace());
			    mpath.addKey(NAME, new CIMValue(syslogFiles[i]));
			    mpath.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));
			    instance = cc.newInstance();
			    instance.setProperty(MESG_LOG,new CIMValue(mpath));
			    CIMObjectPath instOP = new CIMObjectPath(SOLARIS_DATAFILE);
			    instOP.setNameSpace(cop.getNameSpace());
			    instOP.addKey(NAME,new CIMValue(syslogFiles[i]));

			    inst = cimomhandle.getInstance(instOP,false);
			    instOP.addKey(CSCCN, inst.getProperty(CSCCN).getValue());
			    instOP.addKey(CSNAME, inst.getProperty(CSNAME).getValue());
			    instOP.addKey(FSCCN, inst.getProperty(FSCCN).getValue());
			    instOP.addKey(FSNAME, inst.getProperty(FSNAME).getValue());
			    instOP.addKey(CCN, inst.getProperty(CCN).getValue());
			    instance.setProperty(FILE, new CIMValue(instOP));
			    mlList.addElement(instance);
			}
		}
		catch(AdminLogException e)
		{
			throw new CIMProviderException("GENERAL_EXCEPTION", e.getLocalizedMessage());
		}

		return mlList;
	}

	/**
	 * Parses the WQL text, takes every instance from enumInstances, keeps those that match the
	 * WHERE clause, and projects each one through the select list. Any exception from parsing,
	 * enumeration or evaluation, CIMExceptions included, is rethrown as CIM_ERR_FAILED carrying
	 * the exception's text.
	 */
	public Vector execQuery(CIMObjectPath cop, String query, int ql,
		  CIMClass cc)
		  throws CIMException
	{

		// Parse the query.
		ByteArrayInputStream in = new ByteArrayInputStream(query.getBytes());
		// The query bytes come from the platform default charset.
		WQLParser  parser = new WQLParser(in);
		Vector     result = new Vector();

		try {

		SelectExp selectExp = (SelectExp) parser.querySpecification();
		SelectList    selectList = null;
		NonJoinExp         fromClause = null;
		QueryExp           queryExp = null;

		selectList = selectExp.getSelectList();
		fromClause = (NonJoinExp) selectExp.getFromClause();
		queryExp = selectExp.getWhereClause();

		Vector targetInstances = new Vector();

		// The full set is enumerated on every query; filtering happens only in memory below.
		Vector instances = enumInstances(cop, false, cc, true);

		// Evaluate the where clause against each instance.
		for (int i = 0; i < instances.size(); ++i)
		{
			// With no WHERE clause, every instance is selected.
			if (queryExp == null ||
			    queryExp.apply((CIMInstance)instances.elementAt(i)))
			{
                            CIMInstance newInstance =
                                selectList.apply((CIMInstance)instances.elementAt(i));
			    result.addElement(newInstance);
			}
		}
		}
		catch(Exception ex)
		{
			throw new CIMException("CIM_ERR_FAILED",
						 ex.toString());
		}

		return result;
	}


	/**
	 * Reads the MessageLog and File references from the keys of cop. The instance is treated as
	 * existing only if the File reference's Name maps back to some log name. The returned instance
	 * holds the two references exactly as passed; the mapped log name is only tested for null.
	 */
	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cc, boolean localOnly)
		throws CIMException
	{

		String              dataFileName = null;
		String              msgLogName = null;
		CIMInstance         inst = null;

		// Get the handle to the logging service
		if (logsvc == null)
		{
			try {
			    logsvc = LogService.getInstance();
			}
			catch (AdminLogException le)
			{
			    throw new CIMProviderException("GENERAL_EXCEPTION", le.getLocalizedMessage());
			}
		}

                // Get the paths of the MessageLog and DataFile from the cop
                CIMObjectPath msgLogOP = null;
                CIMObjectPath fileOP = null;
		// cop must carry a File key, because fileOP is dereferenced below without a null test.
		for (Enumeration e  = cop.getKeys().elements();
			     e.hasMoreElements();)
		{
			CIMProperty p = (CIMProperty)e.nextElement();
			if (p.getName().equalsIgnoreCase(MESG_LOG))
			{
			    msgLogOP = (CIMObjectPath)p.getValue().getValue();
			}
                        if (p.getName().equalsIgnoreCase(FILE))
                        {
                            fileOP = (CIMObjectPath)p.getValue().getValue();
                        }
		}

		for (Enumeration e  = fileOP.getKeys().elements();
			     e.hasMoreElements();)
		{
			CIMProperty p = (CIMProperty)e.nextElement();
			if (p.getName().equalsIgnoreCase(NAME))
			{
			    dataFileName = (String)p.getValue().getValue();
			}
		}

		msgLogName = logsvc.getLogFileName(dataFileName);
		// No reverse mapping means no such association, so CIM_ERR_NOT_FOUND is thrown.
		if (msgLogName != null)
		{
		    inst = cc.newInstance();
		    inst.setProperty(MESG_LOG, new CIMValue(msgLogOP));
		    inst.setProperty(FILE, new CIMValue(fileOP));
		}
		else
		    throw new CIMException("CIM_ERR_NOT_FOUND");

		return inst;

	}

	/**
	 * Must precede every method that reads cimomhandle; the utility object is built with the same
	 * handle.
	 */
	public void initialize(CIMOMHandle ch)
	throws CIMException
	{
		cimomhandle = ch;
		provUtil = new ProviderUtility(cimomhandle,"Logging Service");
	}


	/**
	 * From a MessageLog, this reuses associatorNames to find DataFile paths and wraps each one in
	 * an association path. From a DataFile, it builds the single association from the reverse
	 * mapping. Any other source class yields an empty vector rather than an exception.
	 */
	public Vector referenceNames(CIMObjectPath cop, CIMObjectPath fromObjectPath,
					String resultClass)
					throws CIMException
	{

		String              msgLogName = null;
		String              dataFileName = null;
		Vector              names = new Vector();
		Vector              assoc = null;
		Enumeration         e;
		CIMProperty         prop = null;
		CIMObjectPath       refPath = null;
		CIMObjectPath       msgPath = null;
		CIMObjectPath       filePath = null;

		// Get the handle to the logging service
		if (logsvc == null)
		{
			try {
			    logsvc = LogService.getInstance();
			}
			catch (AdminLogException le)
			{
			    throw new CIMProviderException("GENERAL_EXCEPTION", le.getLocalizedMessage());
			}
		}

		 if (fromObjectPath.getObjectName().equalsIgnoreCase(SOLARIS_MESG_LOG))
		 {
			if (resultClass != null &&
			    !resultClass.equalsIgnoreCase(MESG_LOG))
				throw new CIMProviderException("CIM_ERR_NOT_FOUND", resultClass);

			refPath = new CIMObjectPath(SOLARIS_LOG_INFILE);
			refPath.setNameSpace(fromObjectPath.getNameSpace());
                        // resultClass has already passed the MessageLog check, and associatorNames
                        // applies the same check on the same branch. For example, "MessageLog" or
                        // null passes both checks.
                        assoc = associatorNames(refPath,fromObjectPath,SOLARIS_DATAFILE,
						resultClass,FILE);

			for (e = assoc.elements(); e.hasMoreElements();)
			{
                            filePath = (CIMObjectPath)e.nextElement();
			    CIMObjectPath assocPath = new CIMObjectPath(SOLARIS_LOG_INFILE);
			    // The association path takes its namespace from cop, while the references keep
			    // their own namespaces.
			    assocPath.setNameSpace(cop.getNameSpace());
			    assocPath.addKey(MESG_LOG,new CIMValue(fromObjectPath));
			    assocPath.addKey(FILE,new CIMValue(filePath));
			    names.addElement(assocPath);

			}
		 }
		 else if (fromObjectPath.getObjectName().equalsIgnoreCase(SOLARIS_DATAFILE))
		 {
			if (resultClass != null &&
			    !resultClass.equalsIgnoreCase(FILE))
				throw new CIMProviderException("CIM_ERR_NOT_FOUND", resultClass);

			for (Enumeration f  = fromObjectPath.getKeys().elements();
				f.hasMoreElements();)
			{
				prop = (CIMProperty)f.nextElement();
				if (prop.getName().equalsIgnoreCase(NAME))
				{
				    dataFileName = (String)prop.getValue().getValue();
				}
			}

			// A DataFile path without a Name key leaves msgLogName null and the result empty.
			if (dataFileName != null)
			    msgLogName = logsvc.getLogFileName(dataFileName);

			if (msgLogName != null)
			{
				    // The log reference is built from the mapped name with both of its keys and is
				    // not looked up.
				    msgPath = new CIMObjectPath(SOLARIS_MESG_LOG);
				    msgPath.setNameSpace(cop.getNameSpace());
				    msgPath.addKey(NAME, new CIMValue(msgLogName));
				    msgPath.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));
				    CIMObjectPath assocPath = new CIMObjectPath(SOLARIS_LOG_INFILE);
				    assocPath.setNameSpace(cop.getNameSpace());
				    assocPath.addKey(MESG_LOG,new CIMValue(msgPath));
				    assocPath.addKey(FILE, new CIMValue(fromObjectPath));
				    names.addElement(assocPath);
			 }
		 }

		 return names;
	}

	/**
	 * Same navigation as referenceNames, but each result is a new instance of the association
	 * class. Each instance is trimmed by propertyList and by the qualifier and class-origin flags.
	 * Any other source class yields an empty vector, but only after the class fetch has run.
	 */
	public Vector references(CIMObjectPath cop, CIMObjectPath fromObjectPath,
				 String resultClass, boolean includeQualifiers,
				 boolean includeClassOrigin, String[] propertyList)
				 throws CIMException
	{

		Vector           assoc = null;
		Vector           instances = new Vector();
		Enumeration      e;
		CIMProperty      prop = null;
		CIMObjectPath    refPath = null;
		CIMObjectPath    filePath = null;
		CIMInstance      inst = null;

		// Get the handle to the logging service
		if (logsvc == null)
		{
			try {
			    logsvc = LogService.getInstance();
			}
			catch (AdminLogException le)
			{
			    throw new CIMProviderException("GENERAL_EXCEPTION", le.getLocalizedMessage());
			}
		}

		// The class definition is fetched once per call, before the branch, and serves as the
		// template for every result.
		CIMClass cc = cimomhandle.getClass(new CIMObjectPath(SOLARIS_LOG_INFILE),false);
		 if (fromObjectPath.getObjectName().equalsIgnoreCase(SOLARIS_MESG_LOG))
		 {
			 if (resultClass != null &&
			     !resultClass.equalsIgnoreCase(MESG_LOG))
				 throw new CIMProviderException("CIM_ERR_NOT_FOUND", resultClass);

				refPath = new CIMObjectPath(SOLARIS_LOG_INFILE);
				refPath.setNameSpace(fromObjectPath.getNameSpace());
                                // Only the DataFile paths are needed, so the cheaper
                                // associatorNames is used instead of associators.
                                assoc = associatorNames(refPath,fromObjectPath,
							SOLARIS_DATAFILE,resultClass,
							FILE);

				for (e = assoc.elements(); e.hasMoreElements();)
				{
                                        filePath = (CIMObjectPath)e.nextElement();
					inst = cc.newInstance();
					inst.setProperty(MESG_LOG, new CIMValue(fromObjectPath));
					inst.setProperty(FILE, new CIMValue(filePath));
					// Filtering is applied to each instance before it is stored.
					instances.addElement(inst.filterProperties(propertyList, includeQualifiers, includeClassOrigin));
				}
		 }
		 else if (fromObjectPath.getObjectName().equalsIgnoreCase(SOLARIS_DATAFILE))
		 {
			if (resultClass != null &&
			    !resultClass.equalsIgnoreCase(FILE))
				throw new CIMProviderException("CIM_ERR_NOT_FOUND", resultClass);

			String dataFileName = null;
			String msgLogName = null;
			for (Enumeration f  = fromObjectPath.getKeys().elements();
				f.hasMoreElements();)
			{
				prop = (CIMProperty)f.nextElement();
				if (prop.getName().equalsIgnoreCase(NAME))
				{
				    dataFileName = (String)prop.getValue().getValue();
				}
			}

			if (dataFileName != null)
			    msgLogName = logsvc.getLogFileName(dataFileName);

			// At most one reference instance results on this side, because the reverse mapping
			// returns a single log name.
			if (msgLogName != null)
			{
			   CIMObjectPath msgPath = new CIMObjectPath(SOLARIS_MESG_LOG);
			   msgPath.setNameSpace(cop.getNameSpace());
			   msgPath.addKey(NAME, new CIMValue(msgLogName));
			   msgPath.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));
			   inst = cc.newInstance();
			   inst.setProperty(MESG_LOG,new CIMValue(msgPath));
			   inst.setProperty(FILE, new CIMValue(fromObjectPath));
			   instances.addElement(inst.filterProperties(propertyList, includeQualifiers, includeClassOrigin));
			}
		 }

		 return instances;

	}

	/**
	 * The two references are the whole identity of an association, so there is nothing to modify.
	 */
	public void setInstance(CIMObjectPath cop, CIMInstance cimInstance)
	throws CIMException
	{
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}
}
