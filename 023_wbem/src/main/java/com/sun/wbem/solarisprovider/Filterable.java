package com.sun.wbem.solarisprovider;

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
