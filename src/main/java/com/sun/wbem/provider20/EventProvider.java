package com.sun.wbem.provider20;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.query.SelectExp;

/**
 * A provider of indications: it is told which event filters are active.
 */
public interface EventProvider {

    void activateFilter(SelectExp filter, String eventType, CIMObjectPath classPath,
	boolean firstActivation) throws CIMException;

    void deActivateFilter(SelectExp filter, String eventType, CIMObjectPath classPath,
	boolean lastActivation) throws CIMException;

    /** Refuses (CIMException) a filter the owner may not have. */
    void authorizeFilter(SelectExp filter, String eventType, CIMObjectPath classPath, String owner)
	throws CIMException;

    /** Whether the object manager must poll for the filter's events. */
    boolean mustPoll(SelectExp filter, String eventType, CIMObjectPath classPath)
	throws CIMException;
}
