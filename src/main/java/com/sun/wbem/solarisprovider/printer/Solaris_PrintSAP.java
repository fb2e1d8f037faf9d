/*
 * Answers CIM requests for print service access points, one per printer name that PrtBuff lists.
 * Both enumerations refresh that list with createPrtFile and then step through indexes 0 to
 * getNumPrinters()-1. getInstance skips the list and takes the printer name straight from the Name
 * key of the request path. Description, Status and Caption come from Solaris_PrtNative.getInfo for
 * each printer, while the protocol properties are built from fixed values. Each failed enumeration
 * or lookup logs through logUtil and then rethrows CIM_ERR_FAILED, so initialize has to run before
 * any of them.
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
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Read-only provider that reports one Solaris_PrintSAP per printer. Create, delete and set always
 * fail with CIM_ERR_NOT_SUPPORTED.
 */
public class Solaris_PrintSAP implements InstanceProvider, Authorizable {

    /**
     * Stored by initialize, which also passes the same handle to LogUtil and ProviderUtility.
     */
    private CIMOMHandle cimomhandle = null;
    /**
     * Shared by all calls; the methods below keep their printer name in a local variable instead.
     */
    private String prtList = null;
    /**
     * One buffer per provider object, shared by both enumerations; each of them calls
     * createPrtFile on it before reading the count and the names.
     */
    PrtBuff prtbuff = new PrtBuff();
    /**
     * Package-private and null until initialize assigns it.
     */
    LogUtil logUtil = null;
    /**
     * Built in initialize from the handle and PROVIDER_NAME.
     */
    private ProviderUtility prov_util = null;
    /**
     * Passed as the first argument of every writeLog call and to the ProviderUtility constructor.
     */
    private String PROVIDER_NAME = "Solaris_PrintSAP";


    /**
     * Does no setup; the handle and logger arrive later through initialize.
     */
    public Solaris_PrintSAP() {
    }

    /**
     * Holds no resources of its own, so there is nothing to release.
     */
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


	/**
	 * Path-only enumeration. A failed host name lookup drops the SystemName key but keeps the
	 * path.
	 */
	public Vector enumInstances(CIMObjectPath op, boolean deep, CIMClass cc)throws CIMException {

		// Single log parameter naming the operation; it is only used if the enumeration fails.
		String [] param = new String [1];
		param [0] = "Enumerating instances for PrintSAP";
		Vector ret = new Vector();
        try {
			int i = 0;
			// Refreshes the printer list before size is read. With zero printers the loop does not
			// run and an empty vector is returned.
			prtbuff.createPrtFile();
			int size = prtbuff.getNumPrinters();
			for(i =0; i <size; i++)	{
				// A fresh path is built for each printer, taking the class name and namespace from
				// op, so no keys carry over between printers.
				CIMObjectPath cop = new CIMObjectPath(op.getObjectName(),op.getNameSpace());
				try	{
					String prtList = prtbuff.getPrinter(i);
					cop.addKey("Name",new CIMValue(prtList));
				} catch(Exception e) {
					// The outer handler catches this and replaces it with the generic "Enumerate
					// Instances Failed".
					throw (new CIMException("CIM_ERR_FAILED", e));
				}
				cop.addKey("SystemCreationClassName",new CIMValue("Solaris_ComputerSystem"));
				try	{
					// The host name is looked up again for every printer rather than once per
					// call.
					String name = InetAddress.getLocalHost().getHostName();
					cop.addKey("SystemName",new CIMValue(name));
				} catch (Exception e) {	}
				cop.addKey("CreationClassName",new CIMValue("Solaris_PrintSAP"));
				ret.addElement(cop);
			}
			// Holds one path per printer, in PrtBuff index order.
			return ret;
		} catch (Exception e) {
			String msg = "Enumerate Instances Failed";
			// If initialize has not run, logUtil is null. The resulting NullPointerException is
			// not caught by this inner handler and escapes instead of the CIM_ERR_FAILED below.
			try {
			logUtil.writeLog(PROVIDER_NAME, "LM_9435", "LM_9436", param, "Error", false, 0, 0);
			} catch (javax.wbem.cim.CIMException le) {
			    // A logging failure is rethrown with its own id and parameters, so the caller sees
			    // that failure instead of the generic message.
			    throw new CIMException(le.getID(), le.getParams());
			}
			// The original exception e is not attached, so its cause does not reach the caller.
			throw new CIMException("CIM_ERR_FAILED", msg);
		}
	}

    /**
     * Full instances. Here a failed host name lookup ends the whole enumeration with
     * CIM_ERR_FAILED.
     */
    public Vector enumInstances(CIMObjectPath op, boolean localOnly,
        CIMClass cc, boolean deep)
        throws CIMException {

        String[] param = new String[1];
        param[0] = "enumerating insstances for PrintSAP";
        try {

            Vector v = new Vector();
            int i = 0;
            // Same refresh-then-read order as the path-only enumeration; an empty list yields an
            // empty vector.
            prtbuff.createPrtFile();
            int size = prtbuff.getNumPrinters();
            for(i =0; i <size; i++) {

                String prtList = prtbuff.getPrinter(i);

                // Each instance comes from the class the caller passed in, so cc must describe
                // Solaris_PrintSAP for the property names to apply.
                CIMInstance ins =  cc.newInstance();
                ins.setProperty("Name", new CIMValue(prtList));
                // getInfo is called once per property and printer, so one instance costs three
                // native lookups here.
                ins.setProperty("Description", new CIMValue(Solaris_PrtNative.getInfo(prtList, "Description")));
                ins.setProperty("Status", new CIMValue(Solaris_PrtNative.getInfo(prtList, "Status")));
                ins.setProperty("Caption", new CIMValue(Solaris_PrtNative.getInfo(prtList, "Caption")));

                // PrintProtocol is always the single value 3, whatever the printer.
                // PrintProtocolInfo always lists the same eight names in this order.
                Vector proto_val = new Vector();
                Vector proto_str = new Vector();
                proto_val.addElement(new UnsignedInt16(3));
                proto_str.addElement(new String("Unknown"));
                proto_str.addElement(new String("Other"));
                proto_str.addElement(new String("SMB"));
                proto_str.addElement(new String("BSD"));
                proto_str.addElement(new String("SYSV"));
                proto_str.addElement(new String("HPNP"));
                proto_str.addElement(new String("IPP"));
                proto_str.addElement(new String("Local"));
                // proto_val holds one element, so PrintProtocol is a one-element array.
                ins.setProperty("PrintProtocol", new CIMValue(proto_val));
                // new Vector(proto_str) copies the list, so the instance does not share proto_str.
                ins.setProperty("PrintProtocolInfo",new CIMValue(new Vector(proto_str)));
                ins.setProperty("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
                String name = InetAddress.getLocalHost().getHostName();
                ins.setProperty("SystemName", new CIMValue(name));
                ins.setProperty("CreationClassName", new CIMValue("Solaris_PrintSAP"));
                v.addElement(ins);
            }
            // Instances are returned in PrtBuff index order.
            return v;

         }
         catch(Exception e)
         {

            String msg = "Enumerate Instances Failed";
            try {
            logUtil.writeLog(PROVIDER_NAME, "LM_9435", "LM_9436", param, "Error", false, 0, 0);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMException("CIM_ERR_FAILED", msg);
         }
    }

    /**
     * Ignores all of its arguments and returns null for every query rather than an empty vector.
     */
    public Vector execQuery(CIMObjectPath cop, String query, int ql,
        CIMClass cc) {
        return null;
    }


    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cc,
        boolean flag) throws CIMException {

        String[] param = new String[1];
        param[0] = "getInstance for PrintSAP";
        try {
            // Only the Name key picks the printer, and with repeated Name keys the last one wins.
            // The result goes into a local prtList variable.
            String prtList = null;
            Enumeration keyValues = cop.getKeys().elements();
            while (keyValues.hasMoreElements()) {
                CIMProperty property = (CIMProperty)keyValues.nextElement();
                if ((((CIMElement)property).getName()).equalsIgnoreCase("Name"))
                    prtList = (String) property.getValue().getValue();
            }
            // With no Name key this throws, and the outer catch turns it into CIM_ERR_FAILED with
            // "getInstance Failed".
            if (prtList == null) {
                throw new CIMException("CIM_ERR_FAILED");
            }

            // The printer name is not checked against the PrtBuff list, so any Name value produces
            // an instance.
            CIMInstance ins = cc.newInstance();

            ins.setProperty("Name", new CIMValue(prtList));
            ins.setProperty("Description", new CIMValue(Solaris_PrtNative.getInfo(prtList, "Description")));
            ins.setProperty("Status", new CIMValue(Solaris_PrtNative.getInfo(prtList, "Status")));
            ins.setProperty("Caption", new CIMValue(Solaris_PrtNative.getInfo(prtList, "Caption")));
            // Same fixed protocol values as the full enumeration, rebuilt for this instance.
            Vector proto_val = new Vector();
            Vector proto_str = new Vector();
            proto_val.addElement(new UnsignedInt16(3));
            proto_str.addElement(new String("Unknown"));
            proto_str.addElement(new String("Other"));
            proto_str.addElement(new String("SMB"));
            proto_str.addElement(new String("BSD"));
            proto_str.addElement(new String("SYSV"));
            proto_str.addElement(new String("HPNP"));
            proto_str.addElement(new String("IPP"));
            proto_str.addElement(new String("Local"));
            ins.setProperty("PrintProtocol", new CIMValue(proto_val));
            ins.setProperty("PrintProtocolInfo",new CIMValue(new Vector(proto_str)));
            ins.setProperty("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
            // A failed lookup leaves SystemName unset, and the instance is still returned.
            try {
                String name = InetAddress.getLocalHost().getHostName();
                ins.setProperty("SystemName", new CIMValue(name));
            } catch (Exception e) {
            }
            ins.setProperty("CreationClassName", new CIMValue("Solaris_PrintSAP"));


            // Only getInstance logs on success; the enumerations log only on failure.
            logUtil.writeLog(PROVIDER_NAME, "LM_9433", "LM_9434", param, "Success", false, 0, 0);
            return ins;
        } catch (Exception e) {
            String msg = "getInstance Failed";
            // Uses the same message ids as the enumeration failures.
            try {
            logUtil.writeLog(PROVIDER_NAME, "LM_9435", "LM_9436", param, "Error", false, 0, 0);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            // Every failure inside the try, including a missing Name key, reaches the caller as
            // this same generic error.
            throw new CIMException("CIM_ERR_FAILED", msg);
        }
    }


    public void initialize(CIMOMHandle ch)
        throws CIMException {

        cimomhandle = ch;
        // Must run before any method that may log, because logUtil starts as null.
        logUtil = LogUtil.getInstance(ch);
        // prov_util is assigned here.
        prov_util = new ProviderUtility(ch, PROVIDER_NAME);
     }

    /**
     * Right names for modify, delete and read, published as public static constants.
     */
    public static final String PRINTER_MODIFY_RIGHT = "solaris.admin.printer.modify";
    public static final String PRINTER_DELETE_RIGHT = "solaris.admin.printer.delete";
    public static final String PRINTER_READ_RIGHT = "solaris.admin.printer.read";

    public void setInstance(CIMObjectPath op,
        CIMInstance ci)
        throws CIMException {

        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

}
