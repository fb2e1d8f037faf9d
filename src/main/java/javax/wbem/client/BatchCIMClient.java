package javax.wbem.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMObjectPath;

/**
 * Operations queued to be performed together by CIMClient.performBatchOperations; each queuing
 * call returns the index of the operation's result in the BatchResult.
 */
public class BatchCIMClient {

    /** One queued operation, performed through a client. */
    interface Operation {
	Object perform(CIMOMHandle client) throws CIMException;
    }

    private final List operations = new ArrayList();

    /** Queues a method call (invokeMethod of the client); its result is the method's CIMValue. */
    public int invokeMethod(final CIMObjectPath op, final String methodName, final Vector inParams,
			    final Vector outParams) {
	return add(new Operation() {
	    public Object perform(CIMOMHandle client) throws CIMException {
		return client.invokeMethod(op, methodName, inParams, outParams);
	    }
	});
    }

    private int add(Operation o) {
	operations.add(o);
	return operations.size() - 1;
    }

    /** Performs the operations in the order queued; one that fails leaves its error as its result. */
    BatchResult perform(CIMOMHandle client) {
	Object[] results = new Object[operations.size()];
	for (int i = 0; i < results.length; i++) {
	    try {
		results[i] = ((Operation) operations.get(i)).perform(client);
	    } catch (CIMException e) {
		results[i] = e;
	    }
	}
	return new BatchResult(results);
    }
}
