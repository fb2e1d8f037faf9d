package com.sun.wbem.solarisprovider.logsvc;

/* 
 * This interface allows consumers to apply filters to the amount of
 * data that they request. 
 */
public interface Filterable {

    /* Called by FilterThread. It's used for matching records
     * with the filter parameters. The LogRecord object is passed in so 
     * that the constraints can be checked against it in order to return
     * a boolean value indicating success or failure.
     */
    public boolean checkConstraints (LogRecord rec);

    public String createQueryString();

    /**
     * DataStore reads treat 0 as backward (newest first) and 1 as forward.
     */
    public int getSortDirection();

} // end of  Filterable
