/*
 * Contract for log filters: test a LogRecord and build a query string.
 */
package com.sun.wbem.apps.logviewer;

public interface Filterable {
    
    public boolean checkConstraints(LogRecord rec);
    
    public String createQueryString();
}
