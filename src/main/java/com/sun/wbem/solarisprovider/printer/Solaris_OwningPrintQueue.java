package com.sun.wbem.solarisprovider.printer;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

/**
 * provider for the Solaris_OwningPrintQueue association<BR> 
 * represents a collection of elements PrinterQueue
 * Jobs that the Printer Queue owns<BR>
 */
public class Solaris_OwningPrintQueue implements InstanceProvider,
								Authorizable {
	private CIMOMHandle cimomhandle = null;
	/**
	 * These fields hold working values of the current call and are overwritten by every
	 * enumeration and every getInstance.
	 */
	private String prtList = null, pos = null, Q_name = null, prt_buff = null;
	LogUtil logUtil = null;
	private ProviderUtility prov_util = null;
        private String PROVIDER_NAME = "Solaris_OwningPrintQueue";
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
			/*** Required action rights ***/
			/*** solaris.admin.printer.modify ***/
			prov_util.checkRights(PRINTER_MODIFY_RIGHT,  name);
		// The CIMException thrown in this block is caught by the handler below and wrapped again,
		// so a caller that passes the rights check always gets CIM_ERR_NOT_SUPPORTED.
		try {
			String trace[] = { "createInstance for OwningPrintQueue" };
			logUtil.writeLog(PROVIDER_NAME,
				"LM_9406", "LM_9407", trace,"Error",false,0,0);
			throw new CIMException("CIM_ERR_NOT_SUPPORTED",
			"Create Printer Queue Failed.");
		} catch (Exception e){
			throw new CIMException("CIM_ERR_NOT_SUPPORTED",e);
		}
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
		
		/*** Required action rights ***/
		/*** solaris.admin.printer.delete ***/
		prov_util.checkRights(PRINTER_DELETE_RIGHT,  name);
		
		// As in createInstance, the rights check comes first, and the exception thrown here is
		// rewrapped as CIM_ERR_NOT_SUPPORTED.
		try {
			String trace[] = { "deleteInstance for OwningPrintQueue" };
			logUtil.writeLog(PROVIDER_NAME,
				"LM_9410", "LM_9411", trace,"Error",false,0,0);
			throw new CIMException("CIM_ERR_NOT_SUPPORTED",
			"Delete Queue Failed");
		} catch (Exception e){
			throw new CIMException("CIM_ERR_NOT_SUPPORTED",e);
		}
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
	 * @param cc the class definition of the association
	 *
	 * @return A Vector of CIMObjectPaths 
	 *
	 * @exception CIMException is thrown if the operation does not
	 * succeed.
	 */
	public synchronized Vector enumInstances(CIMObjectPath name, boolean deep, 
				    CIMClass cc) throws CIMException {
		String trace[] = { "Enumerating Print Queue Owners" };
		Vector v = new Vector();
		try {
			// The printer and job data are rebuilt before the job count is read, so the indices 0
			// to total_jobs-1 passed to getJob refer to that same data.
			prtbuff.createPrtFile();
			prtbuff.createJobFile();
			int total_jobs = prtbuff.getNumJobs();
			for (int get = 0; get < total_jobs; get++) {
			CIMObjectPath opath = new CIMObjectPath(name.getObjectName(),
				name.getNameSpace());
			CIMObjectPath jpath = new CIMObjectPath("Solaris_PrintJob");
			CIMObjectPath qpath = new CIMObjectPath("Solaris_PrintQueue");
			CIMObjectPath job_ref = new CIMObjectPath(jpath.getObjectName(),
				jpath.getNameSpace());
			CIMObjectPath q_ref = new CIMObjectPath(qpath.getObjectName(),
				qpath.getNameSpace());

				cc.newInstance();

				prtList = prtbuff.getJob("ID", get);
				// Job IDs have the form queue-number, and the queue name is the text before the
				// first '-', so "lp0-12" gives "lp0". An ID without '-' makes substring throw, and
				// the whole enumeration then fails with CIM_ERR_FAILED.
				int hit = prtList.indexOf('-', 0);
				Q_name = prtList.substring(0, hit);
				pos = Solaris_PrtNative.getPos(Q_name, prtList);
				// Jobs for which getPos reports "no jobs" are left out of the result, so that text
				// never reaches the integer parse below.
				if (!(pos.equalsIgnoreCase("no jobs"))) {
					job_ref.addKey("SystemCreationClassName", 
						new CIMValue("Solaris_ComputerSystem"));
					// pos must be a decimal integer, otherwise NumberFormatException ends the
					// whole enumeration. The same value is also added to the association path
					// below.
					job_ref.addKey("QueuePosition", 
						new CIMValue(new UnsignedInt32(Integer.parseInt(pos))));
					try {
						job_ref.addKey("JobID",  new CIMValue(prtList));
					}
				catch(Exception e) {
					throw new CIMException(CIMException.CIM_ERR_FAILED, e);
				}
					// When the local host name cannot be resolved, the SystemName key is left out
					// rather than failing the enumeration.
					try {
						job_ref.addKey("SystemName", 
							new CIMValue(InetAddress.getLocalHost().getHostName()));
					}
					catch(Exception e) {
					}
					job_ref.addKey("CreationClassName", 
						new CIMValue("Solaris_PrintJob"));
					q_ref.addKey("QueueName", new CIMValue(Q_name));
						// Antecedent is the owning queue, keyed only by QueueName, and Dependent
						// is the job. Because the job reference carries QueuePosition, getInstance
						// can read the position back from it.
						opath.addKey("Antecedent", new CIMValue(q_ref));
						opath.addKey("Dependent", new CIMValue(job_ref));
					opath.addKey("QueuePosition", 
						new CIMValue(new UnsignedInt32(Integer.parseInt(pos))));
					v.addElement(opath);
						}
					}
				return v;
				}
				catch(Exception e) {
				try {
				logUtil.writeLog(PROVIDER_NAME,
					"LM_9427", "LM_9428", trace,"Error",false,0,0);
				} catch (javax.wbem.cim.CIMException le) {
				    throw new CIMException(le.getID(), le.getParams());
				}
				throw new CIMException(CIMException.CIM_ERR_FAILED,
				"Enumerate Instances Failed");
		}
	}
		
	/**
	 * Returns full instances rather than paths. The references are built as in the path variant,
	 * except that QueuePosition is set neither on the job reference nor on the instance.
	 */
	public synchronized Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc, 
		boolean lo) throws CIMException {
		Vector v = new Vector();
		CIMInstance instance;
		String trace[] = { "Enumeriating Print queue owners" };
	try {
		prtbuff.createPrtFile();
		prtbuff.createJobFile();
		int total_ports = prtbuff.getNumJobs();
		for (int get = 0; get < total_ports; get++) {
		instance = cc.newInstance();
		CIMObjectPath opath = new CIMObjectPath(cop.getObjectName(),
			cop.getNameSpace());
		CIMObjectPath jpath = new CIMObjectPath("Solaris_PrintJob");
		CIMObjectPath qpath = new CIMObjectPath("Solaris_PrintQueue");
		CIMObjectPath q_ref = new CIMObjectPath(qpath.getObjectName(),
			qpath.getNameSpace());
		CIMObjectPath job_ref = new CIMObjectPath(jpath.getObjectName(),
			jpath.getNameSpace());
				prtList = prtbuff.getJob("ID", get);
				int hit = prtList.indexOf('-', 0);
                Q_name = prtList.substring(0, hit);
                pos = Solaris_PrtNative.getPos(Q_name, prtList);
                if (!(pos.equalsIgnoreCase("no jobs"))) {
				job_ref.addKey("SystemCreationClassName", 
					new CIMValue("Solaris_ComputerSystem"));
                    try {
                        job_ref.addKey("JobID",  new CIMValue(prtList));
                    }
                catch(Exception e) {
					throw new CIMException(CIMException.CIM_ERR_FAILED, e);
                    }
                    try {
                        job_ref.addKey("SystemName", 
							new CIMValue(InetAddress.getLocalHost().getHostName()));
                    } catch(Exception e) {
                    }
                    job_ref.addKey("CreationClassName", 
						new CIMValue("Solaris_PrintJob"));
                    q_ref.addKey("QueueName", new CIMValue(Q_name));
					instance.setProperty("Antecedent", new CIMValue(q_ref));
					instance.setProperty("Dependent", new CIMValue(job_ref));
					v.addElement(instance);
					}
				}	
			return v;
		}
						
		catch(Exception e) {
				try {
				logUtil.writeLog(PROVIDER_NAME,
				"LM_9427", "LM_9428", trace,"Error",false,0,0);
				} catch (javax.wbem.cim.CIMException le) {
				    throw new CIMException(le.getID(), le.getParams());
				}
				throw new CIMException(CIMException.CIM_ERR_FAILED,
				"Enumerate Instances Failed");
			}
		}


		/**
		 * executes the query passed in.
		 * This method is currently not implemented and always
		 * returns null.
		 * 
		 * @param cop the object path of the class to query
		 *
		 * @param query a WQL select statement indicating the classes and
		 * properties of the classes to return.
		 *
		 * @param query_lang_type the query language
		 * 
		 * @param cc a CIMClass representing the aggregate class 
		 * definition that is the result of the query.
		 *
		 * @return null
		 *
		 */
		public Vector execQuery(CIMObjectPath cop, String query, 
			int query_lang_type, CIMClass cc) {
			return null;
		}


	/** 
	 * retrieves an instance from the data store.
	 * The queue position is taken from the Dependent reference
	 * of the object path.
	 *
	 * @param name The CIM object that specifies the fully qualified
	 * object path the instance to retrieve.  
	 *
	 * @param local ignored 
	 *
	 * @param cc a CIMClass representing the class definition of the 
	 * result including all properties, methods and qualifiers.   
	 *
	 * @return a valid CIMInstance 
	 *
	 * @exception CIMException is thrown if the operation does not
	 * succeed.
	 */
		public synchronized CIMInstance getInstance(CIMObjectPath name,CIMClass cc, 
					       boolean local) throws CIMException {
			String trace[] = { "getInstance for OwningPrintQueue" };
			CIMObjectPath cm = null, cm1 = null;
			try {
				// Key names are matched without regard to case, and keys other than Antecedent and
				// Dependent are ignored.
				Enumeration e=name.getKeys().elements();
				while(e.hasMoreElements()) {
					CIMProperty c=(CIMProperty)e.nextElement();
					String s=c.getName();
					if (s.equalsIgnoreCase("Antecedent")) {
						cm=(CIMObjectPath)c.getValue().getValue();
					}
					if (s.equalsIgnoreCase("Dependent")) {
						cm1=(CIMObjectPath)c.getValue().getValue();
					}
			}
			// The queue position is read from the text form of the Dependent reference, so that
			// reference must carry a QueuePosition key as enumInstances builds it. Without a
			// Dependent key cm1 stays null and the call ends with CIM_ERR_FAILED.
			prt_buff = cm1.toString();
					pos = parseJob_OBJ(prt_buff,"QueuePosition=");
						CIMInstance inst = cc.newInstance();
						inst.setProperty("Antecedent", new CIMValue(cm));
						inst.setProperty("Dependent", new CIMValue(cm1));
						inst.setProperty("QueuePosition", 
								new CIMValue(new UnsignedInt32(Integer.parseInt(pos))));
			logUtil.writeLog(PROVIDER_NAME,
				"LM_9425", "LM_9425", trace,"Success",false,0,0);
	
					return inst;
			} catch(Exception e){
				try {
				logUtil.writeLog(PROVIDER_NAME,
				"LM_9427", "LM_9428", trace,"Error",false,0,0);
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
		 * returns the text that follows srchString in str, up to the
		 * next ':' or ',' (the separator of a path's keys), if any.
		 */
		public static String parseJob_OBJ(String str,String srchString) {
			// srchString must occur in str. For "...QueuePosition=3,JobID=..." the result is "3".
			int stop = str.indexOf(srchString,0);
			int pl = srchString.length();
			String found="";
			found = str.substring(stop+pl);
			return found.split("[:,]", 2)[0];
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
			
			/*** Required action rights ***/
			/*** solaris.admin.printer.modify ***/
			prov_util.checkRights(PRINTER_MODIFY_RIGHT,  name);
			
			try {
            	String trace[] = { "set Instance for Owning PrintQueue"  };
            	logUtil.writeLog(PROVIDER_NAME,
              	  "LM_9420", "LM_9420", trace,"Error",false,0,0); 
            	throw new CIMException("CIM_ERR_NOT_SUPPORTED", 
				"Set Instance Failed");
        	} catch (Exception e){
            	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
        	}
		}
	}
