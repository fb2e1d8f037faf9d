package com.sun.wbem.solarisprovider.printer;

import com.sun.wbem.cim.CIMClass;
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
 * Provider for Solaris_Printer. Each instance path is keyed by DeviceID, the printer name from
 * PrtBuff, plus fixed system and creation class names. The printer list is read through PrtBuff on
 * every enumeration.
 */
public class Solaris_Printer implements InstanceProvider, Authorizable {


    private CIMOMHandle         cimomhandle = null;
    /**
     * Not set by any request: each enumeration and getInstance call keeps its printer name in a
     * local variable.
     */
    private String              prtList = null;
    private String 		dummy = null;
    LogUtil                     logUtil = null;
    private ProviderUtility st = null;
    private String PROVIDER_NAME = "Solaris_Printer";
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

    public Solaris_Printer() {
    }

    /** 
     * cleanup
     * Called by the CIMOM when the provider is being unloaded.
     * @exception CIMException
     */

    public void cleanup() throws CIMException {
    }

    /** 
     * createInstance
     * creates a new instance of the managed object based on a CIMInstance. 
     * @exception CIMException
     */

    public CIMObjectPath createInstance(CIMObjectPath cop,
                                        CIMInstance ci)
	throws CIMException
    {
        String dId = null;

	// Rights are checked before any property is read, so an unauthorised caller gets the rights
	// failure rather than a parameter error.
	st.checkRights(PRINTER_MODIFY_RIGHT, cop);

        int retval = 0;

        Object dev = null;
        Object prn_serv = null;
	String pService = null;
	String login = null;

	try {
		// DeviceID is required. A missing property, a null value or a non-String value all land in
		// the catch and fail as an invalid parameter.
		dId = (String) ci.getProperty("DeviceID").getValue().getValue();
	} catch (Exception ne) {
            String[] props = new String[1];
            props[0] = dId;
            try {
            logUtil.writeLog(PROVIDER_NAME,
                "LM_9406",
                "LM_9407",
                props,
                null,
                false,
                0,
                2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
		throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
                                                                       dId);
	}

	try {
		// Description is optional; if it is absent or unreadable, the queue is created with the
		// fixed text "Added_via_WBEM".
		pService = (String) ci.getProperty("Description").getValue().getValue();
	} catch (Exception ne) {
		pService = "Added_via_WBEM";
	}

	try {
		// A supplied PrintServer is what addQ receives as its second argument. When it cannot
		// be read or is null, the local host name is used instead.
		prn_serv = (String) ci.getProperty("PrintServer").getValue().getValue();
		login = prn_serv.toString();
	} catch (Exception ne) {
                try {
                        login = InetAddress.getLocalHost().getHostName();
                } catch (Exception e) {
                    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
                }
	}

                boolean isDefault = false;
                try {
                        // DefaultPrinter is optional and is false when it is missing or not a
                        // Boolean.
                        isDefault = ((Boolean)((ci.getProperty("DefaultPrinter").getValue()).getValue())).booleanValue();
                } catch(Exception e) {
                        isDefault = false;
                }

		try {
			// A false return from addQ is logged and thrown as it is; any other failure is
			// reported as CIM_ERR_FAILED.
			boolean flag = prtbuff.addQ(dId, login, pService, isDefault);
			if (flag != true) {
			    String[] props = new String[1];
			    props[0] = dId;
                            logUtil.writeLog(PROVIDER_NAME,
                                "LM_9406",
                                "LM_9407",
                                props,
                                "Error",
                                false,
                                0,
                                0);

		      	    throw new CIMException(CIMException.CIM_ERR_FAILED, 
							"Create Printer Failed");
	        }
		String[] props = new String[1];
		props[0] = dId;
                logUtil.writeLog(PROVIDER_NAME,
                                "LM_9404",
                                "LM_9405",
                                props,
                                "Success",
                                false,
                                0,
                                0);
		} catch (CIMException a) {
		    	throw a;
		} catch (Exception a) {
		    	throw new CIMException(CIMException.CIM_ERR_FAILED, a);
		}
        // Returns the path exactly as passed in; no keys for the new printer are added.
        return (cop);
    }

    /**
     * deleteInstance
     * Deletes the specified instance of a CIMClass. The CIMClass which the
     * instance belongs to is the CIMClass specifed by the class component of
     * the CIMObjectPath passed in to this operation.
     * @exception CIMException
     */

    public void deleteInstance(CIMObjectPath cop)
	throws CIMException
    {
	String dId = null;
	Object dev = null;

        /**
         * Addition of checkRights so that ACL is checked
         */
	st.checkRights(PRINTER_DELETE_RIGHT, cop);

        /**
         * Get the key properties from the CIMObjectPath
         */
        for (Enumeration keys = cop.getKeys().elements(); keys.hasMoreElements();) {
                CIMProperty key = (CIMProperty)keys.nextElement();
                String keyname = key.getName();

                // Key names match without regard to case. If no DeviceID key is present, dId stays
                // null and goes to delPrinter as it is.
                if (keyname.equalsIgnoreCase("DeviceID")) {
                        dev = key.getValue().getValue();
			dId = (String)dev;
                }
        }

                try {
			// A false return and any exception from delPrinter both surface as CIM_ERR_FAILED; the
			// "Delete Failed" exception is wrapped again by the catch below.
			boolean flag = prtbuff.delPrinter(dId);
			if (flag == true) {
			    String[] props = new String[1];
			    props[0] = dId;
                            logUtil.writeLog("Solaris_Printer",
                                "LM_9400",
                                "LM_9401",
                                props,
                                "Success",
                                false,
                                0,
                                0);
		        } else {
			    String[] props = new String[1];
			    props[0] = dId;
                            logUtil.writeLog(PROVIDER_NAME,
                                "LM_9402",
                                "LM_9402",
                                props,
                                "Error",
                                false,
                                0,
                                0);

			    throw new CIMException(CIMException.CIM_ERR_FAILED, "Delete Failed");
	                   }

                }  catch (Exception e) {
                        throw new CIMException(CIMException.CIM_ERR_FAILED, e);
                }
        }


    /**
     * enumInstances
     * Enumerates the instances of a CIMClass. The CIMClass is determined by
     * the class component in the CIMObjectPath passed in to this operation.
     * The properties of the CIMClass which are to be returned by this
     * operation are specified by the CIMClass passed in as a parameter. 
     * @exception CIMException
     */

    public java.util.Vector 
	enumInstances(CIMObjectPath cop,
				      boolean			deep,
				      CIMClass			cc)
	throws CIMException
    {
	Vector 	cv = null;

        /*** Logging Enumerating Instances ****/
	String[] prts = new String[1];
	prts[0] = "Enumerating Printers for Solaris_Printer";

	st.checkRights(PRINTER_READ_RIGHT, cop);

	try {
    	    cv = new Vector(); 
	    // createPrtFile runs before the count is taken, and that count then bounds the
	    // getPrinter(i) calls.
	    prtbuff.createPrtFile();
	    int size = prtbuff.getNumPrinters();
	    for(int i=0; i<size; i++) {
            	// A fresh path is built for each printer so that keys do not pile up across
            	// iterations.
            	CIMObjectPath copNew =
                          new CIMObjectPath(cop.getObjectName(),
                                           cop.getNameSpace());

	    	try {
			String prtList = prtbuff.getPrinter(i);
		
	    		copNew.addKey("DeviceID", new CIMValue(prtList));
		} catch (Exception e) {
                      throw new CIMException(CIMException.CIM_ERR_FAILED, e);
                }
		copNew.addKey("SystemCreationClassName", 
						new CIMValue("Solaris_ComputerSystem"));

		try {
			// A failed host-name lookup is ignored here, so the path is still returned, only
			// without SystemName.
			copNew.addKey("SystemName", 
				new CIMValue(InetAddress.getLocalHost().getHostName()));
	    	} catch (Exception f) {}
	   
	    	copNew.addKey("CreationClassName", 
		    				new CIMValue("Solaris_Printer"));
	   	// Description is added as a key with a fixed text, not the printer's own description.
	   	copNew.addKey("Description",
						new CIMValue("Add Description"));
            	cv.addElement(copNew);
	    }
            return cv;
    	} catch (Exception a) {
                try {
                logUtil.writeLog(PROVIDER_NAME,
                    "LM_9421",
                    "LM_9422",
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
     * enumInstances with includeQualifiers parameter
     * Enumerates the instances of a CIMClass. The CIMClass is determined by
     * the class component in the CIMObjectPath passed in to this operation.
     * The properties of the CIMClass which are to be returned by this
     * operation are specified by the CIMClass passed in as a parameter. 
     * @exception CIMException
     */
    public java.util.Vector 
	enumInstances(CIMObjectPath cop,
				      boolean			deep,
				      CIMClass			cc,
					  boolean			localOnly )
    throws CIMException
    {
        CIMObjectPath cp = null;
	Vector 	cv = null;
	boolean isLocal = false;
        CIMInstance ci = null;        


        /*** Logging Enumerating Instances ****/
	String[] prts = new String[1];
	prts[0] = "Enumerating Printers for Solaris_Printer";


	st.checkRights(PRINTER_READ_RIGHT, cop);

	try {
    	    cv = new Vector();
	    prtbuff.createPrtFile();
	    int size = prtbuff.getNumPrinters();
	    for(int i=0; i<size; i++) {
				ci = cc.newInstance();
				String prtList = prtbuff.getPrinter(i);
	    		ci.setProperty("DeviceID", new CIMValue(prtList));
	    		ci.setProperty("Name", new CIMValue(prtList));
        		// getPrtStat returns "unknown" when the native library did not load, and PrinterStatus
        		// is then left unset; otherwise the text is read as an unsigned 16-bit status value.
        		String dummys = Solaris_PrtNative.getPrtStat(prtList, "Description");
	    		if (!"unknown".equals(dummys)) {
	    		ci.setProperty("PrinterStatus", 
					 new CIMValue(new UnsignedInt16(dummys)));
	    		}
        		dummys = Solaris_PrtNative.getInfo(prtList, "Description");
	   		ci.setProperty("Description", new CIMValue(dummys));
        		dummys = Solaris_PrtNative.getInfo(prtList, "Status");
		        ci.setProperty("Status", new CIMValue(dummys));
        		dummys = Solaris_PrtNative.getInfo(prtList, "Caption");
	    		ci.setProperty("Caption", new CIMValue(dummys));
	    		// DetectedErrorState is always set to 2; no error detection is done here.
	    		ci.setProperty("DetectedErrorState", 
					 new CIMValue(new UnsignedInt16(2)));

			ci.setProperty("SystemCreationClassName", 
						new CIMValue("Solaris_ComputerSystem"));


	    		// Unlike the path-only enumeration, a failed host-name lookup here aborts the
	    		// whole enumeration.
	    		ci.setProperty("SystemName", 
					new CIMValue(InetAddress.getLocalHost().getHostName()));
	    		ci.setProperty("CreationClassName", 
			    				new CIMValue("Solaris_Printer"));
	
            		String prntServ = prtbuff.getPrintServer(prtList);
            		ci.setProperty("PrintServer", new CIMValue(prntServ));

			// The flag is declared outside the loop, so it has to be reset for each printer.
			isLocal = false;
	    		// A printer counts as local only when its print server name equals this host's
	    		// getHostName() result, ignoring case. A null server name ends the enumeration
	    		// with the generic error.
	    		if (prntServ.equalsIgnoreCase(InetAddress.getLocalHost().getHostName())) {
				isLocal = true;
			}
            		ci.setProperty("LocalPrinter", new CIMValue(new Boolean(isLocal)));

	    		boolean isdefault = prtbuff.getDefaultPrt(prtList);
                        ci.setProperty("DefaultPrinter", new CIMValue(new Boolean(isdefault)));

            	cv.addElement(ci);

	    }//for loop ends


            return cv;
    } catch (Exception a) {
                try {
                logUtil.writeLog(PROVIDER_NAME,
                    "LM_9421",
                    "LM_9422",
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
     * execQuery  not implemented.
     */

    public java.util.Vector 
	execQuery(CIMObjectPath	cop,
				      String		query,
				      int			query_language,
				      CIMClass		cc)
    {
	// Queries are not supported; null is returned instead of an exception.
	return (null);
    }

    /**
     * getInstance
     * Returns the desired instance of the CIMClass. The class which this
     * instance belongs to is the CIMClass specified by the class key attribute
     * of the CIMObjectPath passed in to this operation. The key attributes of
     * the object path must have values. The CIMClass passed in identifies the
     * properties which are desired in the instance which are returned.
     * @exception CIMException
     */

    public CIMInstance getInstance(CIMObjectPath	cop,
						   CIMClass		cc,
						   boolean		localOnly)
	throws CIMException
    {

	Object dev = null;
	CIMInstance ci = null;
	String prtList = null;
	boolean isLocal = false;


        /*** Logging getInstance ***/
	String[] prts = new String[1];
	prts[0] = "getInstance for Solaris_Printer";

	st.checkRights(PRINTER_READ_RIGHT, cop);

	try {
                for (Enumeration keys = cop.getKeys().elements(); keys.hasMoreElements();) {
                        CIMProperty key = (CIMProperty)keys.nextElement();
                        String keyname = key.getName();

                        // If cop has no DeviceID key, prtList is not assigned here and stays
                        // null, and the call fails.
                        if (keyname.equalsIgnoreCase("DeviceID")) {
                                dev = key.getValue().getValue();
			        prtList = (String) dev;
                        }
                }
            if (prtList == null) {
                throw new CIMException(CIMException.CIM_ERR_FAILED);
            }
            ci = cc.newInstance();
	    ci.setProperty("DeviceID", new CIMValue(prtList));
	    ci.setProperty("Name", new CIMValue(prtList));

        	String dummys = Solaris_PrtNative.getPrtStat(prtList, "Description");
	    		if (!"unknown".equals(dummys)) {
	    		ci.setProperty("PrinterStatus",
					 new CIMValue(new UnsignedInt16(dummys)));
	    		}
        		dummys = Solaris_PrtNative.getInfo(prtList, "Description");
	   		ci.setProperty("Description", new CIMValue(dummys));
        		dummys = Solaris_PrtNative.getInfo(prtList, "Status");
		        ci.setProperty("Status", new CIMValue(dummys));
        		dummys = Solaris_PrtNative.getInfo(prtList, "Caption");
	    		ci.setProperty("Caption", new CIMValue(dummys));
	    		ci.setProperty("DetectedErrorState",
					 new CIMValue(new UnsignedInt16(2)));

            		String prntServ = prtbuff.getPrintServer(prtList);
            		ci.setProperty("PrintServer", new CIMValue(prntServ));

	    		// isLocal starts false on each call, and the equality rule is the same as in
	    		// enumInstances.
	    		if (prntServ.equalsIgnoreCase(InetAddress.getLocalHost().getHostName())) {
				isLocal = true;
			}

            		ci.setProperty("LocalPrinter", new CIMValue(new Boolean(isLocal)));

	    		boolean isdefault = prtbuff.getDefaultPrt(prtList);

                        ci.setProperty("DefaultPrinter", new CIMValue(new Boolean(isdefault)));


	    ci.setProperty("SystemCreationClassName", 
					new CIMValue("Solaris_ComputerSystem"));

            try {
	        // The host name was already looked up for LocalPrinter above. A failure at this point
	        // becomes CIM_ERR_FAILED and is then replaced by "getInstance Failed".
	        ci.setProperty("SystemName", 
					new CIMValue(InetAddress.getLocalHost().getHostName()));
	    	} catch (Exception e) {
                       throw new CIMException(CIMException.CIM_ERR_FAILED);
                }

	    ci.setProperty("CreationClassName", 
			    				new CIMValue("Solaris_Printer"));

                /*** Success logging ****/
        	logUtil.writeLog(PROVIDER_NAME,
                "LM_9421", 
                "LM_9422", 
                prts, 
                "Success", 
                false, 
                0,
                0);

            	return ci;
    	} catch (Exception a) {
                // Every failure inside the try is logged once and reported as "getInstance
                // Failed", whatever its cause.
                try {
                logUtil.writeLog(PROVIDER_NAME,
                    "LM_9420",
                    "LM_9420",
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

        // logUtil and st are set only here, so every other method depends on initialize having run
        // first.
        cimomhandle = ch;
        logUtil = LogUtil.getInstance(ch);
	st = new ProviderUtility(ch, PROVIDER_NAME);

   }

    /**
     * setInstance
     * Not supported by this provider; always fails.
     * @exception CIMException
     */

    public void setInstance(CIMObjectPath cop,
				    CIMInstance ci)
	throws CIMException
    {
        // The rights check runs first. Whether it passes or fails, the catch turns the outcome
        // into CIM_ERR_NOT_SUPPORTED.
        try {
		/*** Security start ****/
	        st.checkRights(PRINTER_MODIFY_RIGHT, cop);

		/*** Logging ******/
		String[] prts = new String[1];
		prts[0] = "set Instance";

	        /** Provider doesn't support set  ****/
                logUtil.writeLog(PROVIDER_NAME,
                        "LM_9420",
                        "LM_9420",
                        prts,
                        "Error",
                        false,
                        0,
                        0);

                throw new CIMException(CIMException.CIM_ERR_FAILED,
                        "Set Instance Failed");
        } catch (Exception a) {
        	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}
   }
}
