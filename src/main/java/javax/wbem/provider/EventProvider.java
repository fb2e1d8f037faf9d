package javax.wbem.provider;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.query.SelectExp;

/**
 * A provider of indications: the object manager tells it which event filters (for the event
 * class eventType on the class classPath) are active, asks it to authorize a subscriber, and
 * asks whether it must poll for the events.
 */
public interface EventProvider extends CIMProvider {

    void activateFilter(SelectExp filter, String eventType, CIMObjectPath classPath,
			boolean firstActivation) throws CIMException;

    void deActivateFilter(SelectExp filter, String eventType, CIMObjectPath classPath,
			  boolean lastActivation) throws CIMException;

    void authorizeFilter(SelectExp filter, String eventType, CIMObjectPath classPath, String owner)
	throws CIMException;

    boolean mustPoll(SelectExp filter, String eventType, CIMObjectPath classPath) throws CIMException;
}
