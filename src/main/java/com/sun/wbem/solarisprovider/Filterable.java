package com.sun.wbem.solarisprovider;

import com.sun.wbem.solarisprovider.logsvc.LogRecord;

/**
 * this interface is implemented by clients to ensure that the they 
 * support the checkConstraints method.
 */
public interface Filterable {

    /**
     * Decides whether one LogRecord satisfies the client's filter constraints.
     */
    public boolean checkConstraints(LogRecord record);

}
