/*
 * Exposes the host's printers as Solaris_PrintQueue CIM instances. Each enumeration first calls
 * prtbuff.createPrtFile(), then walks getNumPrinters()/getPrinter(i). For every printer it builds
 * either an object path or a full instance, filling the text properties from
 * Solaris_PrtNative.getInfo. getInstance takes the printer name from the path's Name key instead
 * of the list. The fields prtList and prtbuff are shared between calls, so the instance methods
 * that use them are synchronized. initialize must run before any method that logs, because logUtil
 * stays null until then.
 */
package com.sun.wbem.solarisprovider.printer;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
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
import java.util.Enumeration;
import java.util.Vector;

public class Solaris_PrintQueue implements InstanceProvider, Authorizable {

    /**
     * Handle from the CIMOM, stored by initialize().
     */
    private CIMOMHandle cimomhandle = null;
    /**
     * Scratch field holding the printer currently being processed; it is overwritten by each
     * enumeration and getInstance call.
     */
    private String prtList = null;
    private String dummy = null;
    /**
     * Set by initialize(); every error path logs through it, so calling earlier gives a
     * NullPointerException.
     */
    LogUtil logUtil = null;
    private ProviderUtility prov_util = null;
    private String PROVIDER_NAME = "Solaris_PrintQueue";
    /**
     * One buffer reused by every call; createPrtFile() is called at the start of each enumeration
     * so the count and names reflect the current printers.
     */
    PrtBuff prtbuff = new PrtBuff();


    public Solaris_PrintQueue() {
    }

    // Reports whether the queue is enabled ("Status") or accepting ("Description");
    // any other key yields false.
    public static boolean Q_Info(String printer_name, String key_val) {
        String key_value = null;
        boolean ret_val = false;

        String node_info = Solaris_PrtNative.getInfo(printer_name, key_val);
        if (key_val.equalsIgnoreCase("Status")) {
            if (node_info.indexOf("enabled", 0) > 0) {
                ret_val = true;
            } else {
                ret_val = false;
            }
        } else if (key_val.equalsIgnoreCase("Description")) {
            if (node_info.indexOf("accepting", 0) > 0) {
                ret_val = true;
            } else {
                ret_val = false;
            }
        }

        return ret_val;
    }


    public void cleanup()
        throws CIMException {
        return;
    }


    public CIMObjectPath createInstance(CIMObjectPath op,
        CIMInstance ci)
        throws CIMException {

        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }


    public void deleteInstance(CIMObjectPath op)
        throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }


    public synchronized Vector enumInstances(CIMObjectPath op, boolean deep,
        CIMClass cc)
        throws CIMException {

            Vector ret = new Vector();
            String[] param = new String[1];
            param[0] = "Enumerate Instances for PrintQueue";

            try {
                int i = 0;
                prtbuff.createPrtFile();
                int size = prtbuff.getNumPrinters();
                for (i = 0; i < size; i++) {
                    // A fresh path per printer, taking only the class name and namespace from op,
                    // so keys from the caller's path are not carried over.
                    CIMObjectPath cop = new CIMObjectPath(op.getObjectName(), op.getNameSpace());
                    try {
                        prtList = prtbuff.getPrinter(i);
                        cop.addKey("Name", new CIMValue(prtList));
                    } catch (Exception e) {
                        // This wrapped error is caught by the outer catch below, so callers
                        // receive the generic "Enumerate Instances Failed" instead.
                        throw (new CIMException("CIM_ERR_FAILED", e));
                    }
                    cop.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
                    try {
                        String name = InetAddress.getLocalHost().getHostName();
                        cop.addKey("SystemName", new CIMValue(name));
                    } catch (Exception e) {
                    }
                    cop.addKey("CreationClassName", new CIMValue("Solaris_PrintQueue"));
                    ret.addElement(cop);
                }
                return ret;
            } catch (Exception e) {
                String msg = "Enumerate Instances Failed";
                // If logging itself fails, its error is rethrown with the same ID and parameters,
                // and the generic CIM_ERR_FAILED below is never reached.
                try {
                logUtil.writeLog(PROVIDER_NAME, "LM_9427", "LM_9428", param, "Error", false, 0, 0);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }
                throw new CIMException("CIM_ERR_FAILED", msg);
            }
    }

    /**
     * Builds full instances, with one new instance from cc per printer. The property values match
     * those built by getInstance, so changes to one method usually belong in both.
     */
    public synchronized Vector enumInstances(CIMObjectPath op, boolean localOnly,
        CIMClass cc, boolean deep)
        throws CIMException {
            String[] param = new String[1];
            param[0] = "enumerating Instances for PrintQueue";
       try{
            Vector v = new Vector();
	    int i = 0;
	    prtbuff.createPrtFile();
	    int size = prtbuff.getNumPrinters();
            for(i =0; i <size; i++)
            {
                    prtList = prtbuff.getPrinter(i);
		        CIMInstance ins =  cc.newInstance();

                        int status = 0;

                    ins.setProperty("Name", new CIMValue(prtList));
                    ins.setProperty("Description", new CIMValue(Solaris_PrtNative.getInfo(prtList, "Description")));
      	            ins.setProperty("Status", new CIMValue(Solaris_PrtNative.getInfo(prtList, "Status")));
                    ins.setProperty("Caption", new CIMValue(Solaris_PrtNative.getInfo(prtList, "Caption")));

                        // QueueEnabled and QueueAccepting are derived by Q_Info from the same
                        // native Status and Description text stored just above.
                        boolean value = Q_Info(prtList, "Status");
                        ins.setProperty("QueueEnabled", new CIMValue(new Boolean(value)));
                        value = Q_Info(prtList, "Description");
                        ins.setProperty("QueueAccepting", new CIMValue(new Boolean(value)));

                        // NumberOnQueue and QueueStatus are constant 2 for every printer, not read
                        // from the printer.
                        ins.setProperty("NumberOnQueue", new CIMValue(new UnsignedInt32("2")));
                        ins.setProperty("QueueStatus", new CIMValue(new UnsignedInt16("2")));
                        ins.setProperty("QueueStatusInfo", new CIMValue(Solaris_PrtNative.getInfo(prtList, "Status")));

                        ins.setProperty("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
                        // Unlike the other two lookups, a host-name failure here is not caught
                        // locally, so it aborts the whole enumeration through the outer catch.
                        String name = InetAddress.getLocalHost().getHostName();
                        ins.setProperty("SystemName", new CIMValue(name));
                        ins.setProperty("CreationClassName", new CIMValue("Solaris_PrintQueue"));

	                v.addElement(ins); 
            }
            return v;
      }	
       catch(Exception e){
            try {
            logUtil.writeLog(PROVIDER_NAME, "LM_9427", "LM_9428", param, "Error", false, 0, 0);	
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
	    String msg = "Enumerate Instances Failed";	
            throw new CIMException("CIM_ERR_FAILED", msg);	
       }
    }

    public Vector execQuery(CIMObjectPath cop, String query, int ql,
        CIMClass cc) {
        return null;
    }


    /**
     * Only the Name key of cop is used; the other keys are ignored. If Name appears more than
     * once, the last one wins because the loop keeps overwriting prtList.
     */
    public synchronized CIMInstance getInstance(CIMObjectPath cop, CIMClass cc,
        boolean flag) throws CIMException {

        String[] param = new String[1];
        param[0] = "getInstance for PrintQueue";

        try {
            Enumeration keyValues = cop.getKeys().elements();
            // Reset so a name left over from an earlier call cannot be used when this path has no
            // Name key.
            prtList = null;
            while (keyValues.hasMoreElements()) {
                CIMProperty property = (CIMProperty)keyValues.nextElement();
                if ((((CIMElement)property).getName()).equalsIgnoreCase("Name"))
                    prtList = (String) property.getValue().getValue();
            }
            if (prtList == null) {
                // Thrown inside the try, so it is logged and replaced by the generic "getInstance
                // Failed" error.
                throw new CIMException("CIM_ERR_FAILED");
            }
            
            CIMInstance	ins = cc.newInstance();

            ins.setProperty("Name", new CIMValue(prtList));
            ins.setProperty("Description", new CIMValue(Solaris_PrtNative.getInfo(prtList, "Description")));
            ins.setProperty("Status", new CIMValue(Solaris_PrtNative.getInfo(prtList, "Status")));
            ins.setProperty("Caption", new CIMValue(Solaris_PrtNative.getInfo(prtList, "Caption")));

                boolean value = Q_Info(prtList, "Status");
                ins.setProperty("QueueEnabled", new CIMValue(new Boolean(value)));
                value = Q_Info(prtList, "Description");
                ins.setProperty("QueueAccepting", new CIMValue(new Boolean(value)));

                ins.setProperty("NumberOnQueue", new CIMValue(new UnsignedInt32("2")));
                ins.setProperty("QueueStatus", new CIMValue(new UnsignedInt16("2")));
                ins.setProperty("QueueStatusInfo", new CIMValue(Solaris_PrtNative.getInfo(prtList, "Status")));

                ins.setProperty("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
                
                try {
                        String name = InetAddress.getLocalHost().getHostName();
                        ins.setProperty("SystemName", new CIMValue(name));
                } catch (Exception e) {
                }

            ins.setProperty("CreationClassName", new CIMValue("Solaris_PrintQueue"));



            // If this success log throws, the catch below logs an error and reports the lookup as
            // failed, even though the instance was built.
            logUtil.writeLog(PROVIDER_NAME, "LM_9421", "LM_9422", param, "Success", false, 0, 0);
            return ins;
        } catch (Exception e) {
            String msg = "getInstance Failed";
            try {
            logUtil.writeLog(PROVIDER_NAME, "LM_943", "LM_9424", param, "Error", false, 0, 0);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMException("CIM_ERR_FAILED", msg);
        }
    }


    /**
     * Must be called before any other method: it sets up the logger and provider utility that
     * those methods rely on.
     */
    public void initialize(CIMOMHandle ch)
        throws CIMException {

        cimomhandle = ch;
        logUtil = LogUtil.getInstance(ch);
        prov_util = new ProviderUtility(ch, PROVIDER_NAME); 
    }

    public static final String PRINTER_MODIFY_RIGHT = "solaris.admin.printer.modify";
    public static final String PRINTER_DELETE_RIGHT = "solaris.admin.printer.delete";
    public static final String PRINTER_READ_RIGHT = "solaris.admin.printer.read";

    public void setInstance(CIMObjectPath op, CIMInstance ci)
    throws CIMException {
            // Changing an existing queue is rejected like creation and deletion; instances are
            // read-only through this provider.
            throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }


}
