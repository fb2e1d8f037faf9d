package javax.wbem.client;

import javax.wbem.cim.CIMException;

/**
 * The results of a batch of operations, by the index each queuing call returned.
 */
public class BatchResult {

    private final Object[] results;

    BatchResult(Object[] results) {
	this.results = results;
    }

    /**
     * The result of the operation at the index.
     * @exception CIMException the operation's error, when it failed
     */
    public Object getResult(int index) throws CIMException {
	if (results[index] instanceof CIMException) {
	    throw (CIMException) results[index];
	}
	return results[index];
    }
}
