package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMException;

import java.util.Vector;

/**
 * The interface retrieves an instance for a specific domainID or a list of all
 * domains.
 */

public interface NativeDomainRetriever {
    /**
     * Retrieves the domain resource.
     *
     * @return true if the desired domain exists
     * @exception CIMException if there is an error retrieving the domain
     */
    boolean getResource () throws CIMException;

    /**
     * Returns a Vector of domain resource objects.
     *
     * @return a Vector of domain resource objects.
     * @exception CIMException if there is an error retrieving the domain
     */
    Vector getResources () throws CIMException;
}
