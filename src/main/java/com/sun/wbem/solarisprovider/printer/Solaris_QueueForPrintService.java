/*
 * Serves the CIM association between a Solaris print service and its print queue, with one
 * association per printer listed by the shared PrtBuff. Both enumInstances variants rebuild that
 * list and build key paths from each printer name; getInstance echoes the two paths it is given
 * and adds QueueAcceptingFromService by running lpstat -a on the queue named by DeviceID. Create,
 * delete and set are rejected. initialize must run first, because every logging call goes through
 * the LogUtil it sets up.
 */
package com.sun.wbem.solarisprovider.printer;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public class Solaris_QueueForPrintService implements InstanceProvider,
Authorizable {

    private CIMOMHandle cimomhandle = null;
    private String prtList =  null; 
    private String dummy = null; 
    LogUtil logUtil = null;
    private ProviderUtility prov_util = null;
    private String PROVIDER_NAME = "Solaris_QueueForPrintService";
    /**
     * Shared by all calls on this provider: createPrtFile refreshes its printer list, then
     * getNumPrinters and getPrinter(j) for j from 0 to count-1 read it.
     */
    PrtBuff prtbuff = new PrtBuff();
    public static final String PRINTER_MODIFY_RIGHT = "solaris.admin.printer.modify";
    public static final String PRINTER_DELETE_RIGHT = "solaris.admin.printer.delete";
    public static final String PRINTER_READ_RIGHT = "solaris.admin.printer.read";
    /**
     * Gets its answer from the first line of lpstat -a output. It returns false when that line is
     * missing or has " not " after position 0, and on an IOException unless result was already
     * set; otherwise it returns true.
     */
    public static synchronized boolean IsQueueAccepting(String queue) {
        String[] sCmd = null;
	String psIn = null; 
	boolean result = false;
	int ch = 0;
	String fileName = "/usr/sadm/mof/qready.out"; //TEMP FILE
	FileWriter tmp_file = null;
	FileReader buffreader = null;
	BufferedReader br = null;
	File myfile = null;
        // A name starting with "-" would be read by lpstat as an option, so it is answered false
        // without running anything. A null queue passes this check and goes to lpstat as the text
        // "null".
        if (queue != null && queue.startsWith("-")) {
            return false;
        }
        sCmd = new String[] { "lpstat", "-a", String.valueOf(queue) };
        Process proc = null;
        InputStream in = null;

	try {

        //run command
	proc = Runtime.getRuntime().exec(sCmd);
	in = proc.getInputStream();
  	// The output is copied through a fixed file path, and each call overwrites it. The method is
  	// synchronized, so one call at a time uses that file.
  	tmp_file = new FileWriter(fileName, false);     //false means overwrite
   	// The reader is opened before anything is written, but it reads only after the writer has been
   	// flushed and closed below.
   	buffreader = new FileReader(fileName);
	br = new BufferedReader(buffreader);

        // Each byte read from the process becomes one char, so output is copied byte for byte with
        // no charset decoding.
        while ((ch = in.read()) != -1)
        tmp_file.write((char)ch);

        tmp_file.flush();
        tmp_file.close();
	in.close();

        //read contents of file
	psIn = br.readLine();
	if( psIn == null)
	{
		result = false;
	}
	else
	{
		// The word "not" must appear after position 0; a queue name that merely contains "not"
		// still counts as accepting.
		if(psIn.indexOf(" not ", 0) > 0) 
		{
			result = false;
			br.close();
			myfile = new File(fileName);
			if (myfile.exists())
			{
 		 		myfile.delete();
			}
		}
		else
		{
        	        result = true;
			br.close();
                        myfile = new File(fileName);
                        if (myfile.exists())
                        {
                              myfile.delete();
                        }
		}

	}
	}
	catch (IOException e) 
	{ 
		//any errors are processed here
		System.err.println(e); 
	}
	finally
	{
		// These run on success and on failure, and the method waits for lpstat to exit before
		// returning. An interrupt during the wait is not lost, because the thread's interrupt flag
		// is set again.
		try { if (in != null) in.close(); } catch (IOException e) {}
		try { if (tmp_file != null) tmp_file.close(); } catch (IOException e) {}
		try { if (br != null) br.close(); } catch (IOException e) {}
		if (proc != null)
		{
			try { proc.getErrorStream().close(); } catch (IOException e) {}
			try { proc.getOutputStream().close(); } catch (IOException e) {}
			try { proc.waitFor(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		}
	}
	return(result);
    }

    public void cleanup() throws CIMException {
    }

    /**
     * Instances of this association can't be created, deleted or modified through this provider;
     * each write request fails with CIM_ERR_NOT_SUPPORTED.
     */
    public CIMObjectPath createInstance(CIMObjectPath objectPath, 
            CIMInstance cimInstance) throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public void deleteInstance(CIMObjectPath objectPath) throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
    
    /**
     * Returns object paths only. An empty printer list gives an empty Vector, and any failure in
     * the loop ends with a generic CIM_ERR_FAILED.
     */
    public Vector enumInstances(CIMObjectPath objectPath, boolean localOnly, 
            CIMClass requestedProperties) throws CIMException {
	
	int num_of_printers =  0;
        Vector refs = new Vector();

        String[] inserts = new String[1];
        inserts[0] = "Enumerating Instances for QueueForPrintService";
        String prtList = null;
        //In case exception happens we check for an error
        try {
	    prtbuff.createPrtFile();
            num_of_printers = prtbuff.getNumPrinters();
            for(int j = 0; j < num_of_printers; j++)
            {
	       CIMObjectPath ref_name = new CIMObjectPath(objectPath.getObjectName(),
    					objectPath.getNameSpace());
	       CIMObjectPath antecedent = new CIMObjectPath("Solaris_PrintService");
	       CIMObjectPath dependent = new CIMObjectPath("Solaris_PrintQueue");
    	       //set values for Namespace
    	       antecedent = new CIMObjectPath(antecedent.getObjectName(),
    						antecedent.getNameSpace());
    		dependent = new CIMObjectPath(dependent.getObjectName(), 
    						dependent.getNameSpace());
		prtList = prtbuff.getPrinter(j); 
 		// Each service path carries four keys: SystemCreationClassName, DeviceID (the printer
 		// name), SystemName and CreationClassName. The queue path carries only Name, which is the
 		// same printer name.
 		antecedent.addKey("SystemCreationClassName", 
					new CIMValue("Solaris_ComputerSystem"));
    		try {
    			antecedent.addKey("DeviceID", new CIMValue(prtList));
	        }
    		catch (Exception e) {
        		// This exception is caught by the outer handler below, so callers get the generic
        		// "Enumerate Instances Failed" error instead.
        		throw new CIMException("CIM_ERR_FAILED", e);
    		}
		try{
		// If the host name lookup fails, the error is swallowed and the path is built without a
		// SystemName key.
		antecedent.addKey("SystemName", new CIMValue(java.net.InetAddress.getLocalHost().getHostName()));
		}
		catch(Exception e) {}

	
    		antecedent.addKey("CreationClassName",  
					new CIMValue("Solaris_PrintService"));
 		dependent.addKey("Name", new CIMValue(prtList));
	        ref_name.addKey("Antecedent", new CIMValue(dependent));
    		// getInstance later reads DeviceID from the path stored under Dependent, so the
    		// service path must stay under this key.
    		ref_name.addKey("Dependent", new CIMValue(antecedent));
    					refs.addElement(ref_name);
            }
        } 
        catch (Exception e) {
            try {
            // A failure to write the log is reported in place of the enumeration error. It is
            // rethrown as this package's CIMException with the same ID and parameters.
            logUtil.writeLog(PROVIDER_NAME, "LM_9439", "LM_9440",
                                 inserts, "Error", false, 0, 0);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMException("CIM_ERR_FAILED",
            "Enumerate Instances Failed");
        }
        return refs;

    }

    /**
     * Builds full instances instead of paths, using requestedProperties as the template. A null
     * template fails on the first printer and becomes the generic error; with no printers the
     * template is never touched.
     */
    public Vector enumInstances(CIMObjectPath objectPath, boolean localOnly, 
            CIMClass requestedProperties, boolean deep) throws CIMException {
	
	int num_of_printers =  0;
      
        Vector refs = new Vector();

        String[] inserts = new String[1];
        inserts[0] = "enumerating Instances for QueueForPrintService";
        String prtList = null;
        //In case exception happens we check for an error
        try {
	    prtbuff.createPrtFile();
            num_of_printers = prtbuff.getNumPrinters();
            for(int j = 0; j < num_of_printers; j++) {
			CIMInstance ref_inst = requestedProperties.newInstance();
			CIMObjectPath antecedent = new CIMObjectPath("Solaris_PrintService");
	       		CIMObjectPath dependent = new CIMObjectPath("Solaris_PrintQueue");
			CIMObjectPath ref_name_antecedent = new CIMObjectPath(antecedent.getObjectName(),
                                        antecedent.getNameSpace());
			CIMObjectPath ref_name_dependent = new CIMObjectPath(dependent.getObjectName(),
                                        dependent.getNameSpace());
			prtList = prtbuff.getPrinter(j); 
			ref_name_antecedent.addKey("SystemCreationClassName", 
					new CIMValue("Solaris_ComputerSystem"));
    			try {
    				ref_name_antecedent.addKey("DeviceID", new CIMValue(prtList));
			}
    			catch (Exception e) {
     				throw new CIMException("CIM_ERR_FAILED", e);
    			}
			ref_name_antecedent.addKey("SystemCreationClassName", 
					new CIMValue("Solaris_ComputerSystem"));
    			try {
				ref_name_antecedent.addKey("SystemName", 
					new CIMValue(java.net.InetAddress.getLocalHost().getHostName()));
			}
			catch(Exception e) {}
   			ref_name_antecedent.addKey("CreationClassName",  
						new CIMValue("Solaris_PrintService"));
			ref_name_dependent.addKey("Name", new CIMValue(prtList));	
			// The same key layout as the path-only variant, so getInstance can parse DeviceID from
			// Dependent.
			ref_inst.setProperty("Antecedent", new CIMValue(ref_name_dependent));
			ref_inst.setProperty("Dependent", new CIMValue(ref_name_antecedent));
			refs.addElement(ref_inst);
	}	
        } 
        catch (Exception e) {
            try {
            logUtil.writeLog(PROVIDER_NAME, "LM_9439", "LM_9440",
                                 inserts, "Error", false, 0, 0);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMException("CIM_ERR_FAILED",
            "Enumerate Instances Failed");
        }
        return refs;
    }
    
    public Vector execQuery(CIMObjectPath objectPath, 
            String query, int queryLanguage, CIMClass requestedProperties) {
        return null;
    }

    public CIMInstance getInstance(CIMObjectPath objectPath, 
            CIMClass requestedProperties, 
            boolean localOnly) throws CIMException {

	CIMObjectPath ref = null;
	CIMObjectPath antecedent = null;
	String[] inserts = new String[1];
         inserts[0] = "getInstance for QueueForPrintService";
	try
	{
	// Key names are matched ignoring case. When a key appears twice, the later one wins; a missing
	// key leaves its path null.
	Enumeration kei =  objectPath.getKeys().elements();
	while(kei.hasMoreElements())
	{
		CIMProperty o = (CIMProperty) kei.nextElement();
    		if(((CIMElement)o).getName().equalsIgnoreCase("Antecedent"))
    		{
        		antecedent = (CIMObjectPath)o.getValue().getValue();
    		}
    		if(((CIMElement)o).getName().equalsIgnoreCase("Dependent"))
    		{
        		ref = (CIMObjectPath)o.getValue().getValue();
    		}
	}
	
		
	CIMInstance inst = requestedProperties.newInstance();
        inst.setProperty("Antecedent", new CIMValue(antecedent));
        inst.setProperty("Dependent", new CIMValue(ref));
	int x= 0;
	// The DeviceID key text of the Dependent path is the queue name handed to lpstat. For example,
	// a path holding DeviceID="lp1" makes the lpstat call ask about lp1. A missing Dependent key
	// fails here with a NullPointerException, which becomes "getInstance Failed".
	boolean dev_id = IsQueueAccepting(parseQueueOBJ(ref.toString(), "DeviceID="));
	inst.setProperty("QueueAcceptingFromService", new CIMValue(new Boolean(dev_id)));
	// A failure to write the success log is caught below, so getInstance then fails even though
	// the instance was built.
	logUtil.writeLog(PROVIDER_NAME, "LM_9437", "LM_9438",
	inserts, "Success", 
    	false, 0, 0);
            return inst;

	}


	 catch (Exception e) {
            try {
            logUtil.writeLog(PROVIDER_NAME, "LM_9439", "LM_9440",
                                 inserts, "Error", false, 0, 0);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMException("CIM_ERR_FAILED",
            "getInstance Failed");
        }
	

    }

    /**
     * Must be called before any other method, since the error paths in the enumeration and
     * getInstance methods dereference logUtil.
     */
    public void initialize(CIMOMHandle cimomhandle) throws CIMException {
    this.cimomhandle = cimomhandle;
    logUtil = LogUtil.getInstance(cimomhandle);
    prov_util= new ProviderUtility(cimomhandle, PROVIDER_NAME);
    }

    /**
     * Takes the text after the first oldString, cuts it at the first colon or comma (the separator
     * of a path's keys) if there is one, turns quotes into spaces and trims. Example:
     * DeviceID="lp1",SystemName="h" gives the text "lp1" and the result lp1.
     */
    public static String parseQueueOBJ(String s, String oldString) { 

	int j = s.indexOf(oldString,0);
	int z = oldString.length();
	String searchValue = null;
	String remainString = null;
        String tmpStr = s.substring(j+z);
        String DevS = tmpStr.split("[:,]", 2)[0];
        DevS = DevS.replace('"', ' ');
	return DevS.trim();
    }

    public void setInstance(CIMObjectPath objectPath, CIMInstance cimInstance) 
            throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
}
