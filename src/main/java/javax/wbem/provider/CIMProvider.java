package javax.wbem.provider;

import javax.wbem.cim.CIMException;
import javax.wbem.client.CIMOMHandle;

/**
 * What every provider does: the object manager initializes it with a handle back to itself
 * before its first request and cleans it up when it unloads it.
 */
public interface CIMProvider {

    void initialize(CIMOMHandle cimom) throws CIMException;

    void cleanup() throws CIMException;
}
