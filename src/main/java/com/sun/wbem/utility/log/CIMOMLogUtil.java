/*
 * Serves as one shared CIMOMLogService that hands each writeLog call to the LogUtil singleton,
 * along with the handle this object was built with.
 */
package com.sun.wbem.utility.log;

import com.sun.wbem.cimom.CIMOMLogService;

import javax.wbem.cim.CIMException;
import javax.wbem.client.CIMOMHandle;

public class CIMOMLogUtil implements CIMOMLogService {
    private static CIMOMLogUtil mTheOnlyUtil = null;
    private CIMOMHandle mCimomHandle = null;

    private CIMOMLogUtil(CIMOMHandle handle) {
        mCimomHandle = handle;
    }

    /**
     * The first call's handle wins; later handles are ignored, even if they differ.
     */
    public static synchronized CIMOMLogUtil getInstance(CIMOMHandle handle) {
        if (mTheOnlyUtil == null) {
            mTheOnlyUtil = new CIMOMLogUtil(handle);
        }
        return mTheOnlyUtil;
    }
    
    public String writeLog(String appName, String summaryID, String detailedID,
                           String[] substArgs, String resultData, boolean isException,
                           int category, int severity, String bundleName)
    throws CIMException {
        // LogUtil.getInstance also keeps its first handle, so if LogUtil was created elsewhere
        // first, mCimomHandle has no effect here.
        return LogUtil.getInstance(mCimomHandle).writeLog(appName, summaryID, detailedID,
                substArgs, resultData, isException, category, severity, bundleName);
    }
}
