package javax.wbem.client;

import javax.wbem.cim.CIMException;

/**
 * A failed login or a request the caller has no right to make (the id tells which).
 */
public class CIMSecurityException extends CIMException {

    public CIMSecurityException(String id) {
	super(id);
    }

    public CIMSecurityException(String id, Object[] params) {
	super(id, params);
    }
}
