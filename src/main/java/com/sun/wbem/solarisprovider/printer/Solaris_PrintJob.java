package com.sun.wbem.solarisprovider.printer;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt16;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.net.InetAddress;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * provider for the Solaris_PrintJob class<BR> 
 */
public class Solaris_PrintJob implements InstanceProvider,
                                Authorizable {
	private CIMOMHandle cimomhandle = null;
	/**
	 * These fields hold working values of the current call and are overwritten by every
	 * enumeration and every getInstance.
	 */
	private String prtList = null, owner=null, size=null, start=null, origination=null;
	private String Q_name = null;
	LogUtil logUtil = null;
	private ProviderUtility prov_util = null;
        private String PROVIDER_NAME = "Solaris_PrintJob";
	PrtBuff prtbuff = new PrtBuff();
	/**
	 * Indicates that modify rights are necessary for the operation being performed.<BR> 
	 */
	public static final String PRINTER_MODIFY_RIGHT = "solaris.admin.printer.modify";
	/**
	 * Indicates that delete rights are necessary for the operation being performed.<BR> 
	 */
	public static final String PRINTER_DELETE_RIGHT = "solaris.admin.printer.delete";
	/**
	 * Indicates that read rights are necessary for the operation being performed.<BR> 
	 */
	public static final String PRINTER_READ_RIGHT = "solaris.admin.printer.read";


	/**
	 * performs cleanup prior to unloading the provider. This method is
	 * called by the CIMOM to allow the provider to do necessary cleanup
	 * in preparation for shutdown.
	 *
	 * @exception CIMException a problem occured during cleanup. However,
	 * the provider will still be unloaded.
	 */
	public void cleanup() throws CIMException {
	}


	/**
	 * Method to convert a unix date string such as "Jan 01 10:30"
	 * into a date in the current year.
	 * returns objcet of type <BR>
	 * <B>Calendar</B>
	 */
	private Calendar convertDate(String s) {
		Calendar d = Calendar.getInstance();
		StringTokenizer st= new StringTokenizer(s," ");
		String buff[] = {"Jan", "01", "00", "00"};
		int buff_hit	= 0;
		int run = d.get(Calendar.YEAR);
		try {
			while (st.hasMoreTokens()) {
			String testStr="";
			testStr = st.nextToken();
				if (buff_hit < 1) {
					buff[buff_hit] = testStr;
					buff_hit++;
				}
				else {
					StringTokenizer st1 = new StringTokenizer(testStr,":");
				while (st1.hasMoreTokens()) {
					buff[buff_hit]=st1.nextToken();
					buff_hit++;
					}
				}
			}
			if (buff_hit == 4) {
			d.set(run, convertMonth(buff[0]), 
				Integer.parseInt(buff[1]),
				Integer.parseInt(buff[2]), Integer.parseInt(buff[3]));
				}
			return d;
		}
		catch(Exception e) {
		}
		return d;
	}

    /**
     * Method to convert the month string name to an integer
     * returns an integer value for the month.
     */

    private int convertMonth(String month_string) {
        // The result is a zero-based Calendar month (Jan is 0, Dec is 11), matched on the trimmed
        // three-letter name without regard to case.
        String month = month_string.trim();
        if(month.equalsIgnoreCase("Jan"))
            return 0;
        else if(month.equalsIgnoreCase("Feb"))
            return 1; 
        else if(month.equalsIgnoreCase("Mar"))
            return 2;
        else if(month.equalsIgnoreCase("Apr"))
            return 3; 
        else if(month.equalsIgnoreCase("May"))
            return 4;
        else if(month.equalsIgnoreCase("Jun"))
            return 5;
        else if(month.equalsIgnoreCase("Jul"))
            return 6;
        else if(month.equalsIgnoreCase("Aug"))
            return 7;
        else if(month.equalsIgnoreCase("Sep"))
            return 8;
        else if(month.equalsIgnoreCase("Oct"))
            return 9;
        else if(month.equalsIgnoreCase("Nov"))
            return 10;
        else if(month.equalsIgnoreCase("Dec"))
            return 11;
        else
            return 1;
    } 
        
	/**
	 * creates the instance in the data store represented by
	 * the CIMObject path passed as a parameter.
	 * This method is currently not implemented.
	 *
	 * @param name the path of the object to create
	 * @param newInstance the instance to create
	 *
	 * @return the path of the created instance
	 *
	 * @exception CIMException CIM_ERR_NOT_SUPPORTED operation not supported
	 *
	 */
	public CIMObjectPath createInstance(CIMObjectPath name, CIMInstance newInstance)
		throws CIMException {
		// createInstance, deleteInstance and setInstance here throw without any rights check,
		// unlike Solaris_OwningPrintQueue.
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}


	/**
	 * deletes the instance represented by
	 * the CIMObject path passed as a parameter.
	 * This method is currently not implemented.
	 *
	 * @param name the path of the object to delete
	 *
	 * @exception CIMException CIM_ERR_NOT_SUPPORTED operation not supported
	 *
	 */
	public void deleteInstance(CIMObjectPath name) 
		throws CIMException {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}


	/** 
	 * returns an enumeration of object paths for the operation being 
	 * performed. 
	 * The returned object path must be the fully qualified CIM Object 
	 * path, containing the namespace, hostname, classname, as well 
	 * as all key properties.  
	 *
	 * @param name The CIM object that identifies the classname and
	 * namespace for the enumeration to operate on. 
	 *
	 * @param deep ignored 
	 *
	 * @param cc ignored
	 *
	 * @return A Vector of CIMObjectPaths 
	 *
	 * @exception CIMException is thrown if the operation does not
	 * succeed.
	 */
	public synchronized Vector enumInstances(CIMObjectPath name, boolean deep, 
					 CIMClass cc) throws CIMException {
		String trace[] = { "Enumerating Print Jobs" };
		/*** solaris.admin.printer.read ***/
		prov_util.checkRights(PRINTER_READ_RIGHT,  name);
		try {
			Vector v = new Vector();
			// The job data is rebuilt before the count is read, so getJob indices 0 to
			// total_jobs-1 refer to it.
			prtbuff.createJobFile();
			int total_jobs = prtbuff.getNumJobs();
			for (int get = 0; get < total_jobs; get++) {
				if (total_jobs != 0) {
				CIMObjectPath opath = new CIMObjectPath(name.getObjectName(),
					name.getNameSpace());
					try {
						prtList = prtbuff.getJob("ID", get);
						// The queue name is the part of the job ID before the first '-', so
						// "lp0-12" gives "lp0". An ID without '-' throws and ends the enumeration
						// with CIM_ERR_FAILED.
						int hit = prtList.indexOf('-', 0);
						Q_name = prtList.substring(0, hit);
						opath.addKey("JobID", new CIMValue(prtList));
						opath.addKey("QueueName", new CIMValue(Q_name));
					}
				catch(Exception e) {
					throw new CIMException(CIMException.CIM_ERR_FAILED, e);
					}
					opath.addKey("SystemCreationClassName", 
						new CIMValue("Solaris_ComputerSystem"));
					// When the local host name cannot be resolved, SystemName is left out of this
					// path instead of failing the enumeration.
					try {
						opath.addKey("SystemName", 
							new CIMValue(InetAddress.getLocalHost().getHostName()));
					}
					catch(Exception e) {
					}
					opath.addKey("QueueCreationClassName", 
						new CIMValue("Solaris_PrintJob"));
					v.addElement(opath);
				}
			}
			return v;
			}
		catch(Exception e) {
			try {
			logUtil.writeLog(PROVIDER_NAME,
				"LM_9431", "LM_9432", trace,"Error",false,0,0);
			} catch (javax.wbem.cim.CIMException le) {
			    throw new CIMException(le.getID(), le.getParams());
			}
			throw new CIMException(CIMException.CIM_ERR_FAILED,
			 "Enumerate Instances Failed");
		}
	}

	public synchronized Vector enumInstances (CIMObjectPath name, boolean qualifiedResponse,
	CIMClass obj, boolean rights_valid) throws CIMException {
	String trace[] = { "Enumerating Print Jobs" };
	CIMInstance instance;
		/*** solaris.admin.printer.read ***/
		prov_util.checkRights(PRINTER_READ_RIGHT,  name);
		try {
		Vector v = new Vector();
		prtbuff.createJobFile();
		int total_jobs = prtbuff.getNumJobs();
		for (int get = 0; get < total_jobs; get++) {
			if (total_jobs != 0) {
			instance = obj.newInstance();
				prtList = prtbuff.getJob("ID", get);
				int hit = prtList.indexOf('-', 0);
				Q_name = prtList.substring(0, hit);
				// Job details are looked up by the full job ID. size must parse as an int,
				// otherwise the whole enumeration fails with CIM_ERR_FAILED.
				size = Solaris_PrtNative.getQ("size", prtList);
				owner = Solaris_PrtNative.getQ("owner", prtList);
				origination = Solaris_PrtNative.getQ("origination", prtList);
				instance.setProperty("JobSize", 
					new CIMValue(new UnsignedInt32(Integer.parseInt(size))));
				instance.setProperty("JobOrigination", new CIMValue(origination));
				instance.setProperty("Owner", new CIMValue(owner));
				instance.setProperty("QueueName", new CIMValue(Q_name));
				instance.setProperty("JobID", new CIMValue(prtList));
                // When getPrtStat yields null, the status falls back to "2", so PrintJobStatus
                // always gets a value.
                String status = Solaris_PrtNative.getPrtStat(Q_name, "Description");
                if(status == null)
                    status = "2";
				instance.setProperty("PrintJobStatus", 
                    new CIMValue(new UnsignedInt16(status)));
					// Description, Status and Caption are looked up by queue name, so every job in
					// one queue reports the same values, and Status fills JobStatus as well.
					instance.setProperty("Description", new CIMValue(
					    Solaris_PrtNative.getInfo(Q_name, "Description")));
					instance.setProperty("Status", new CIMValue(
					    Solaris_PrtNative.getInfo(Q_name, "Status")));
					instance.setProperty("JobStatus", new CIMValue(
					    Solaris_PrtNative.getInfo(Q_name, "Status")));
					instance.setProperty("Caption", new CIMValue(
					    Solaris_PrtNative.getInfo(Q_name, "Caption")));
					instance.setProperty("Name", new CIMValue(prtList));
					instance.setProperty("SystemCreationClassName", 
							new CIMValue("Solaris_ComputerSystem"));
					// Here a host name lookup failure is not caught locally and ends the whole
					// enumeration with CIM_ERR_FAILED, unlike the path variant.
					instance.setProperty("SystemName", 
							new CIMValue(InetAddress.getLocalHost().getHostName()));
					instance.setProperty("QueueCreationClassName", 
							new CIMValue("Solaris_PrintJob"));
					v.addElement(instance);
				}
			}
			return v;
		}
		catch(Exception e) {
				try {
				logUtil.writeLog(PROVIDER_NAME,
			"LM_9431", "LM_9432", trace,"Error",false,0,0);
				} catch (javax.wbem.cim.CIMException le) {
				    throw new CIMException(le.getID(), le.getParams());
				}
			throw new CIMException(CIMException.CIM_ERR_FAILED,
			 "Enumerate Instances Failed");
		}
	}

	/**
	 * not implemented; always returns null
	 */
	public Vector execQuery(CIMObjectPath name, String query, 
			int query_lang_type, CIMClass obj) {
			return null;
	}
		

	/** 
	 * retrieves an instance from the data store.
	 * The job is identified by the JobID and QueueName keys of
	 * the object path.
	 *
	 * @param name The CIM object that specifies the fully qualified
	 * object path the instance to retrieve.  
	 *
	 * @param local ignored 
	 *
	 * @param obj a CIMClass representing the class definition of the 
	 * result including all properties, methods and qualifiers.   
	 *
	 * @return a valid CIMInstance 
	 *
	 * @exception CIMException is thrown if the operation does not
	 * succeed.
	 */
	public synchronized CIMInstance getInstance(CIMObjectPath name,CIMClass obj, 
						boolean local) throws CIMException {
		String trace[] = { "getInstance for PrintJob" };
		/*** solaris.admin.printer.read ***/
		prov_util.checkRights(PRINTER_READ_RIGHT,  name);
		try {
			// JobID and QueueName come straight from the path keys, matched without regard to
			// case, and QueueName is not compared with the prefix of JobID.
			Enumeration e=name.getKeys().elements();
			prtList = null;
			Q_name = null;
			while(e.hasMoreElements()) {
				CIMProperty c=(CIMProperty)e.nextElement();
				String s=c.getName();
					if (s.equalsIgnoreCase("JobID")) {
						prtList=(String)c.getValue().getValue();
					}
					if (s.equalsIgnoreCase("QueueName")) {
						Q_name=(String)c.getValue().getValue();
					}
			}
			if (prtList == null || Q_name == null) {
				throw new CIMException(CIMException.CIM_ERR_FAILED);
			}
			// size, owner and origination are looked up by JobID alone, and size must parse as an
			// int.
			size = Solaris_PrtNative.getQ("size", prtList);
			owner = Solaris_PrtNative.getQ("owner", prtList);
			origination = Solaris_PrtNative.getQ("origination", prtList);
			CIMInstance inst = obj.newInstance();
				inst.setProperty("JobSize", 
					new CIMValue(new UnsignedInt32(Integer.parseInt(size))));
				inst.setProperty("JobOrigination", new CIMValue(origination));
				inst.setProperty("Owner", new CIMValue(owner));
				inst.setProperty("QueueName", new CIMValue(Q_name));
				inst.setProperty("JobID", new CIMValue(prtList));
                String status = Solaris_PrtNative.getPrtStat(Q_name, "Description");
                if(status == null)
                    status = "2";
				inst.setProperty("PrintJobStatus", 
                    new CIMValue(new UnsignedInt16(status)));
                    inst.setProperty("Description", new CIMValue(
                        Solaris_PrtNative.getInfo(Q_name, "Description")));
                    inst.setProperty("Status", new CIMValue(
                        Solaris_PrtNative.getInfo(Q_name, "Status")));
                    inst.setProperty("JobStatus", new CIMValue(
                        Solaris_PrtNative.getInfo(Q_name, "Status")));
                    inst.setProperty("Caption", new CIMValue(
                        Solaris_PrtNative.getInfo(Q_name, "Caption")));
					inst.setProperty("Name", new CIMValue(prtList));
					inst.setProperty("SystemCreationClassName", 
						new CIMValue("Solaris_ComputerSystem"));
					// A host name failure is rethrown here, and the outer handler replaces it with
					// CIM_ERR_FAILED "getInstance Failed".
					try {
						inst.setProperty("SystemName", 
							new CIMValue(InetAddress.getLocalHost().getHostName()));
					}
					catch(Exception k) {
						throw new CIMException(CIMException.CIM_ERR_FAILED);
					}
					inst.setProperty("QueueCreationClassName", 
						new CIMValue("Solaris_PrintJob"));
			logUtil.writeLog(PROVIDER_NAME,
			"LM_9429", "LM_9430", trace,"Success",false,0,0);
			return inst;
		} 
		catch (Exception e) {
			try {
			logUtil.writeLog(PROVIDER_NAME,
			"LM_9431", "LM_9432", trace,"Error",false,0,0);
			} catch (javax.wbem.cim.CIMException le) {
			    throw new CIMException(le.getID(), le.getParams());
			}
			throw new CIMException(CIMException.CIM_ERR_FAILED,
					"getInstance Failed");
		}
	}


	/**
	 * initializes the provider with the CIMOM handle.
	 * This is the first method called when a provider is loaded
	 *
	 * @param cim The CIMOMHandle to access the repository
	 *
	 * @exception CIMException is thrown if the provider could not
	 * be initialized
	 */ 
	public void initialize(CIMOMHandle cim) throws CIMException {
		// initialize must run before any other method, because logUtil and prov_util stay null
		// until it does.
		this.cimomhandle = cim;
		logUtil = LogUtil.getInstance(cim);
		prov_util = new ProviderUtility(cim, PROVIDER_NAME);
	}
	


	/**
	 * sets the instance represented by
	 * the CIMobject path passed as a parameter with the
	 * properties passed as another parameter
	 * This method is currently not implemented.
	 *
	 * @param name the CIMObjectPath representing the instance to set
	 *
	 * @param modInstance the properties to set on the instance 
	 *
	 * @exception CIMException CIM_ERR_NOT_SUPPORTED operation not supported
	 *
	 */
	public void setInstance(CIMObjectPath name, CIMInstance modInstance) 
				throws CIMException {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}
}
