/*
 * Answers CIM requests for print services, one per printer name. The two enumerations refresh the
 * PrtBuff list with createPrtFile and then read it by index, whereas getInstance uses only the
 * Name key of the request path. Description, Status and Caption come from
 * Solaris_PrtNative.getInfo, while Started is set to true for every printer. Each failed
 * enumeration or lookup logs through logUtil and then rethrows CIM_ERR_FAILED, unless the logging
 * call itself fails.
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

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Read-only provider that reports one Solaris_PrintService per printer name. Create, delete and
 * set always fail with CIM_ERR_NOT_SUPPORTED.
 */
public class Solaris_PrintService implements InstanceProvider, Authorizable {

    /**
     * Stored by initialize along with the logger and utility built from it.
     */
    private CIMOMHandle cimomhandle = null;
    /**
     * Public. The enumeration and getInstance calls keep their printer names in locals and do not
     * set it.
     */
    public String prtName = null;
    /**
     * Null until initialize runs.
     */
    LogUtil logUtil = null;
    private ProviderUtility prov_util = null;
    private String PROVIDER_NAME = "Solaris_PrintService";

    /**
     * Shared by both enumerations, each of which calls createPrtFile on it before reading the
     * count.
     */
    PrtBuff prtbuff = new PrtBuff();


    public Solaris_PrintService() {
    }

    /**
     * Nothing is held that needs releasing.
     */
    public void cleanup()
        throws CIMException {
        return;
    }


    public CIMObjectPath createInstance(CIMObjectPath op,CIMInstance ci)throws CIMException {

        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }


    public void deleteInstance(CIMObjectPath op)
        throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }


	/**
	 * Path-only enumeration. Its keys match the other printer providers, with CreationClassName
	 * set to Solaris_PrintService.
	 */
	public Vector enumInstances(CIMObjectPath op, boolean deep,CIMClass cc)	 throws CIMException {

		String[] param = new String[1];
		// Single log parameter, used only if the enumeration fails.
		param[0] = "enumerating instances for PrintService";
		try	{
			int i = 0;
			Vector v = new Vector();
			// Refreshes the list before size is read. Zero printers gives an empty vector.
			prtbuff.createPrtFile();
			int size = prtbuff.getNumPrinters();
			for(i =0; i <size; i++)	{
				// A new path for each printer, with the class name and namespace copied from op.
				CIMObjectPath cop = new CIMObjectPath(op.getObjectName(),op.getNameSpace());
				try	{
					String prtName = prtbuff.getPrinter(i);
					cop.addKey("Name",new CIMValue(prtName));
				} catch(Exception e) {
					// The outer catch absorbs this, logs, and throws the generic "Enumerate
					// Instances Failed" instead.
					throw (new CIMException("CIM_ERR_FAILED", e));
				}
				cop.addKey("SystemCreationClassName",new CIMValue("Solaris_ComputerSystem"));
				try	{
					// Looked up once per printer. A failure only drops the SystemName key from
					// that path.
					String name = InetAddress.getLocalHost().getHostName();
					cop.addKey("SystemName",new CIMValue(name));
				} catch (Exception e) {	}
				cop.addKey("CreationClassName",new CIMValue("Solaris_PrintService"));
				v.addElement(cop);
			}
			// Paths are returned in PrtBuff index order.
			return v;
		} catch (Exception e) {
			String msg = "Enumerate Instances Failed";
			try {
			// If initialize has not run, logUtil is null and the NullPointerException escapes past
			// this inner catch.
			logUtil.writeLog(PROVIDER_NAME, "LM_9439", "LM_9440", param, "Error", false, 0, 0);
			} catch (javax.wbem.cim.CIMException le) {
			    // A logging failure replaces the generic error with its own id and parameters.
			    throw new CIMException(le.getID(), le.getParams());
			}
			throw new CIMException("CIM_ERR_FAILED", msg);
		}
	}

    /**
     * Here getLocalHost sits outside any inner try, so one failed lookup fails the whole
     * enumeration.
     */
    public Vector enumInstances(CIMObjectPath op, boolean localOnly,
        CIMClass cc, boolean deep)
        throws CIMException {

        String[] param = new String[1];
        param[0] = "enumerting instances for PrintService";
        try {
            int i = 0;
            Vector v = new Vector();
            // Same refresh-then-read order as the path-only variant.
            prtbuff.createPrtFile();
            int size = prtbuff.getNumPrinters();
            for(i =0; i <size; i++) {
                    String prtName = prtbuff.getPrinter(i);
                    // Property names must exist in the class cc that the caller supplies.
                    CIMInstance ins =  cc.newInstance();
                    ins.setProperty("Name", new CIMValue(prtName));
                    // Started is always true and is not read from the printer.
                    ins.setProperty("Started", new CIMValue(new Boolean("true")));
                    // Three native getInfo calls are made for each printer.
                    ins.setProperty("Description", new CIMValue(Solaris_PrtNative.getInfo(prtName, "Description")));
                    ins.setProperty("Status", new CIMValue(Solaris_PrtNative.getInfo(prtName, "Status")));
                    ins.setProperty("Caption", new CIMValue(Solaris_PrtNative.getInfo(prtName, "Caption")));
                    ins.setProperty("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
                    String name = InetAddress.getLocalHost().getHostName();
                    ins.setProperty("SystemName", new CIMValue(name));
                    ins.setProperty("CreationClassName", new CIMValue("Solaris_PrintService"));
                    v.addElement(ins);
            }
            // Instances come back in PrtBuff index order.
            return v;
        } catch (Exception e) {
            String msg = "Enumerate Instances Failed";
            try {
            logUtil.writeLog(PROVIDER_NAME, "LM_9439", "LM_9440", param, "Error", false, 0, 0);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMException("CIM_ERR_FAILED", msg);
        }
    }

    /**
     * Returns null for every query and ignores its arguments.
     */
    public Vector execQuery(CIMObjectPath cop, String query, int ql,
        CIMClass cc) {
        return null;
    }


    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cc,boolean flag) throws CIMException {
	
	 String[] param = new String[1];	
	 param[0] = "getInstace for Print Service";
	 // Declared before the try but read only inside it.
	 String prtName = null;
	
	 try	{
		 // The Name key alone selects the printer, and the last key named Name, ignoring case,
		 // wins.
		 Enumeration keyValues = cop.getKeys().elements();
		 while (keyValues.hasMoreElements()) {
			CIMProperty property = (CIMProperty)keyValues.nextElement();
			if ((((CIMElement)property).getName()).equalsIgnoreCase("Name"))
			prtName = (String) property.getValue().getValue(); 
		 }	

		 // This specific error never reaches the caller, because the outer catch replaces it with
		 // CIM_ERR_FAILED and "getInstance Failed".
		 if (prtName == null) throw new CIMException("CIM_ERR_INVALID_PARAMETER");
		 // The name is not checked against the PrtBuff list, so any Name value yields an instance.
		 CIMInstance ins = cc.newInstance();

                 ins.setProperty("Name",new CIMValue(prtName));
                 // Fixed at true, the same as in the full enumeration.
                 ins.setProperty("Started",new CIMValue(new Boolean("true")));
                 ins.setProperty("Description", new CIMValue(Solaris_PrtNative.getInfo(prtName, "Description")));
                 ins.setProperty("Status", new CIMValue(Solaris_PrtNative.getInfo(prtName, "Status")));
                 ins.setProperty("Caption", new CIMValue(Solaris_PrtNative.getInfo(prtName, "Caption")));
                 ins.setProperty("SystemCreationClassName",new CIMValue("Solaris_ComputerSystem"));
                 // A failed lookup fails the whole getInstance call.
                 try {
                     // The wrapped cause is discarded by the outer catch, so the caller sees only
                     // the generic failure.
                     String name = InetAddress.getLocalHost().getHostName();
                     ins.setProperty("SystemName",new CIMValue(name));
                 } catch (Exception e)	{ throw (new CIMException("CIM_ERR_FAILED", e)); }
                 ins.setProperty("CreationClassName",new CIMValue("Solaris_PrintService"));

		// Success is logged only here; the enumerations log nothing when they succeed.
		logUtil.writeLog(PROVIDER_NAME, "LM_9437", "LM_9438", param, "Success", false, 0, 0);
	        return ins;		 
	 }
	 catch(Exception e)
         {
           String msg = "getInstance Failed";
           // Error logging reuses the enumeration message ids LM_9439 and LM_9440.
           try {
           logUtil.writeLog(PROVIDER_NAME, "LM_9439", "LM_9440", param, "Error", false, 0, 0);
           } catch (javax.wbem.cim.CIMException le) {
               throw new CIMException(le.getID(), le.getParams());
           }
	       // The caught exception e is not attached to this error.
	       throw new CIMException("CIM_ERR_FAILED", msg);
         }

    }


    public void initialize(CIMOMHandle ch)
        throws CIMException {
	
        // The handle is stored, and the logger and utility below are built from it.
        cimomhandle = ch;

        logUtil = LogUtil.getInstance(ch);
 	// logUtil must be set here before any error path can run.
 	prov_util = new ProviderUtility(ch,PROVIDER_NAME);
    }

    /**
     * Right names for modify, delete and read, exposed as public static constants.
     */
    public static final String PRINTER_MODIFY_RIGHT = "solaris.admin.printer.modify";
    public static final String PRINTER_DELETE_RIGHT = "solaris.admin.printer.delete";
    public static final String PRINTER_READ_RIGHT = "solaris.admin.printer.read";

    /**
     * Always throws, whatever op and ci hold.
     */
    public void setInstance(CIMObjectPath op,CIMInstance ci) throws CIMException {

            throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }


}
