package javax.wbem.client;

import java.util.EventListener;

/**
 * Told of each indication delivered to a client that registered it.
 */
public interface CIMListener extends EventListener {

    void indicationOccured(CIMEvent e);
}
