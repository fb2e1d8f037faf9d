/*
 * Serves the association that ties each printer to its print queue. Every printer name from
 * PrtBuff yields one entry whose Antecedent is a Solaris_Printer path keyed by DeviceID and host,
 * and whose Dependent is a Solaris_PrintQueue path keyed by Name. The three-argument enumInstances
 * returns these as object paths, the four-argument one returns them as instances of the given
 * class, and getInstance rebuilds an instance from the two references in the requested path.
 * Create, delete and set are refused with CIM_ERR_NOT_SUPPORTED. initialize must run before any
 * read call, since the rights checker and logger it sets are used there.
 */
package com.sun.wbem.solarisprovider.printer;

import com.sun.wbem.cim.CIMClass;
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

public class Solaris_PrinterServicingQueue implements InstanceProvider, Authorizable {


    private CIMOMHandle cimomhandle = null;
    private String              prtList = null;
    private String 		dummy = null;
    LogUtil                     logUtil = null;
    private ProviderUtility st = null;
    /**
     * Passed to ProviderUtility in initialize and given as the source of every log entry written
     * here.
     */
    private String PROVIDER_NAME = "Solaris_PrinterServicingQueue";
	/**
	 * One PrtBuff per provider object; each enumeration refreshes it and then reads the printer
	 * count and names from it by index.
	 */
	PrtBuff prtbuff = new PrtBuff();

    /**
     * Right declarations
     */
    public static final String PRINTER_MODIFY_RIGHT =
        "solaris.admin.printer.modify";
    public static final String PRINTER_DELETE_RIGHT =
        "solaris.admin.printer.delete";
    public static final String PRINTER_READ_RIGHT =
        "solaris.admin.printer.read";

    public Solaris_PrinterServicingQueue() {
    }

    /**
     * Cleanup
     */

    public void cleanup() throws CIMException {
    }

    /**
     * createInstance is not supported
     */

    public CIMObjectPath createInstance(CIMObjectPath cop,
										CIMInstance ci
										) throws CIMException {

		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);

    }

    /**
     * deleteInstance is not supported.
     * @exception CIMException
     */

    public  void deleteInstance(CIMObjectPath cop)
  										throws CIMException {

		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);

	}


    /**
     * enumInstances
     * enum instance API
     */
    public java.util.Vector 
	enumInstances(CIMObjectPath cop,
				      boolean			deep,
				      CIMClass			cc)
	throws CIMException
    {
		Vector 	cv = new Vector();

		/*** Logging Enum instances ***/
		String[] prts = new String[1];
		prts[0] = "enumerating instances for PrinterServicingQueue";

		// Checked before the try block, so a rights failure reaches the caller as its own
		// CIMException rather than being logged and replaced by the generic enumeration failure.
		st.checkRights(PRINTER_READ_RIGHT, cop);

		try {
			// Called first in each enumeration, ahead of getNumPrinters and getPrinter, which then
			// walk indices 0 to size-1; a size of zero gives an empty vector.
			prtbuff.createPrtFile();
	    		int size = prtbuff.getNumPrinters();
	    		for(int i=0; i<size; i++) {
            			CIMObjectPath copNew =
                          	new CIMObjectPath(cop.getObjectName(),
                                           cop.getNameSpace());
				//printer path
           			CIMObjectPath cop1 = new CIMObjectPath("Solaris_Printer");
           			CIMObjectPath cop2 = new CIMObjectPath("Solaris_PrintQueue");

            			// Only the class name and namespace of cop1 are carried over, so copA
            			// starts with no keys and is filled below; copB is built the same way from
            			// cop2.
            			CIMObjectPath copA =
                          	new CIMObjectPath(cop1.getObjectName(),
                                           cop1.getNameSpace());
            			CIMObjectPath copB =
                          	new CIMObjectPath(cop2.getObjectName(),
                                           cop2.getNameSpace());

				// The same name keys both ends: it becomes DeviceID on the printer path and Name
				// on the queue path, so printer p yields Solaris_Printer(DeviceID=p) paired with
				// Solaris_PrintQueue(Name=p).
				String prtList = prtbuff.getPrinter(i);

				//  creating copA
				copA.addKey("SystemCreationClassName", 
						new CIMValue("Solaris_ComputerSystem"));

	    			try {
					copA.addKey("DeviceID", new CIMValue(prtList));
	    			} catch (Exception e) {
	                        	// Thrown inside the outer try, so it is caught below and replaced
	                        	// by CIM_ERR_FAILED with the enumeration failure message.
	                        	throw new CIMException(CIMException.CIM_ERR_FAILED, e);
		                        }

	    			// If the local host name cannot be resolved, the SystemName key is left off
	    			// copA and the entry is still returned.
	    			try {
					copA.addKey("SystemName", 
						new CIMValue(InetAddress.getLocalHost().getHostName()));
	    			} catch (Exception f) {}
	   
	    			copA.addKey("CreationClassName", 
						new CIMValue("Solaris_Printer"));

				// creating copB

	    			copB.addKey("Name", new CIMValue(prtList));

				// The association path holds the two reference keys only; the printer and queue
				// paths are embedded as CIMValue objects.
				copNew.addKey("Antecedent", new CIMValue(copA));
				copNew.addKey("Dependent", new CIMValue(copB));

            			cv.addElement(copNew);

	    		}//for loop end

            return cv;

    	} catch (Exception a) {
            /*** Error Logging ***/
		try {
		// Any failure in the loop is logged here; if writing the log itself throws, that error's
		// ID and parameters are rethrown instead of the enumeration failure.
		logUtil.writeLog(PROVIDER_NAME,
                    "LM_9439",
                    "LM_9440",
                    prts,
                    "Error",
                    false,
                    0,
                    0);
		} catch (javax.wbem.cim.CIMException le) {
		    throw new CIMException(le.getID(), le.getParams());
		}


	    throw new CIMException(CIMException.CIM_ERR_FAILED,
                               "Enumerate Instances Failed");
    	}
    }


    /**
     * enumInstances overloaded
     */

    public java.util.Vector 
	enumInstances(CIMObjectPath cop,
				      boolean			deep,
				      CIMClass			cc,
				      boolean			includeQualif
	)
    throws CIMException
    {
		CIMInstance ci = null;
        	Vector 	cv = new Vector();

		/*** Logging Enum Instance ***/
		String[] prts = new String[1];
		prts[0] = "enumeriating instances for PritnerServicingQueue";

		st.checkRights(PRINTER_READ_RIGHT, cop);

		try {
                        prtbuff.createPrtFile();
                        int size = prtbuff.getNumPrinters();
                        for(int i=0; i<size; i++) {
                                // A fresh instance per printer, created from the class passed in,
                                // so each vector element is a separate object.
                                ci = cc.newInstance();
           			CIMObjectPath cop1 = new CIMObjectPath("Solaris_Printer");
           			CIMObjectPath cop2 = new CIMObjectPath("Solaris_PrintQueue");

            			CIMObjectPath copA =
                          	new CIMObjectPath(cop1.getObjectName(),
                                           cop1.getNameSpace());
            			CIMObjectPath copB =
                          	new CIMObjectPath(cop2.getObjectName(),
                                           cop2.getNameSpace());

                                String prtList = prtbuff.getPrinter(i);

                                //  creating copA
                                copA.addKey("SystemCreationClassName",
                                                new CIMValue("Solaris_ComputerSystem"));

                                try {
                                        copA.addKey("DeviceID", new CIMValue(prtList));
                                } catch (Exception e) {
                                        throw new CIMException(CIMException.CIM_ERR_FAILED, e);
		                        }

                                try {
                                        copA.addKey("SystemName",
                                                new CIMValue(InetAddress.getLocalHost().getHostName()));
                                } catch (Exception g) {}

                                copA.addKey("CreationClassName",
                                                new CIMValue("Solaris_Printer"));


				// creating copB
                                copB.addKey("Name", new CIMValue(prtList));

		    		// Same references as the path-only enumeration, set as properties of the
		    		// instance instead of as keys.
		    		ci.setProperty("Antecedent", 
					new CIMValue(copA));
		    		ci.setProperty("Dependent", 
					new CIMValue(copB));
            		cv.addElement(ci);
	    			}

            		return cv;

    	} catch (Exception a) {
                /**** Error Logging ****/
		try {
		logUtil.writeLog(PROVIDER_NAME,
                    "LM_9439",
                    "LM_9440",
                    prts,
                    "Error",
                    false,
                    0,
                    0);
		} catch (javax.wbem.cim.CIMException le) {
		    throw new CIMException(le.getID(), le.getParams());
		}


	    throw new CIMException(CIMException.CIM_ERR_FAILED,
                               "Enumerate Instances Failed");
        }
	}


    /**
     * execQuery not implemented
     */

    public java.util.Vector 
	execQuery(CIMObjectPath	cop,
				      String		query,
				      int			query_language,
				      CIMClass		cc)
    {
	return (null);
    }

    /**
     * getInstance
     * Gets the instance for PrinterServicingQueue
     * @exception CIMException
     */

    public CIMInstance getInstance(CIMObjectPath cop,
						   CIMClass		cc,
						   boolean localOnly)
	throws CIMException
    {
	CIMObjectPath copA = null;
	CIMObjectPath copB = null;

	/*** Logging ****/
	String[] prts = new String[1];
	prts[0] = "getInstance for PrinterServicingQueue";

	st.checkRights(PRINTER_READ_RIGHT, cop);

	try {
 		// Key names are matched ignoring case, and if a key is repeated the last one wins. A
 		// missing key leaves copA or copB null, which is then wrapped as it is. A key value that
 		// is not a CIMObjectPath makes the cast throw, and the call fails with getInstance Failed.
 		for (Enumeration keys = cop.getKeys().elements(); keys.hasMoreElements();) {
   			CIMProperty key = (CIMProperty)keys.nextElement();
   				String keyname = key.getName();
  				if (keyname.equalsIgnoreCase("Antecedent")) {
    					copA = (CIMObjectPath)key.getValue().getValue();
				}
  				if (keyname.equalsIgnoreCase("Dependent")) {
    					copB = (CIMObjectPath)key.getValue().getValue();
				}
 		}
            // No lookup in PrtBuff is made, so the result only echoes the references in the
            // request, whether or not such a printer exists.
            CIMInstance ci = cc.newInstance();

	    ci.setProperty("Antecedent", new CIMValue(copA));
	    ci.setProperty("Dependent", new CIMValue(copB));

            /*** Success logging ***/
            logUtil.writeLog(PROVIDER_NAME,
                        "LM_9437",
                        "LM_9438",
                        prts,
                        "Success",
                        false,
                        0,
                        0);

            	return ci;
        } catch (Exception a) {
                try {
                logUtil.writeLog(PROVIDER_NAME,
                        "LM_9439",
                        "LM_9440",
                        prts,
                        "Error",
                        false,
                        0,
                        0);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }

        	throw new CIMException(CIMException.CIM_ERR_FAILED,
                               	"getInstance Failed");
        }
    }   

    /**
     * initialize
     * Called by the CIMOM when the provider is started.
     * @exception CIMException
     */

    public void initialize(CIMOMHandle ch) throws CIMException {

        // Sets the handle, logger and rights checker; the checkRights and writeLog calls in the
        // other methods depend on these being set first.
        cimomhandle = ch;
        logUtil = LogUtil.getInstance(ch);
        st = new ProviderUtility(ch, PROVIDER_NAME);

   }

    /**
     * setInstance is not supported.
     * @exception CIMException
     */

    public void setInstance(CIMObjectPath cop,
				    CIMInstance ci)
	throws CIMException
    {

        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);

    }
	
}
