package com.sun.wbem.solarisprovider.productregistry;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.utility.log.LogUtil;

/**
 * The log utility as the product registry providers of the older WBEM API use it: LogUtil's
 * writeLog, its newer-API exception given back as the older API's.
 */
class RegistryLog {

    private final LogUtil log;

    private RegistryLog(LogUtil log) {
	this.log = log;
    }

    static RegistryLog getInstance(CIMOMHandle handle) {
	return new RegistryLog(LogUtil.getInstance(handle));
    }

    String writeLog(String appName, String summaryMesgID, String detailedMesgID,
		    String[] substitutionArgs, String resultData, boolean isException,
		    int category, int severity) throws CIMException {
	try {
	    return log.writeLog(appName, summaryMesgID, detailedMesgID, substitutionArgs,
		resultData, isException, category, severity);
	} catch (javax.wbem.cim.CIMException e) {
	    throw new CIMException(e.getID(), e.getParams());
	}
    }
}
