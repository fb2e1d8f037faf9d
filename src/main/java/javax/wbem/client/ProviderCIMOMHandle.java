package javax.wbem.client;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;

/**
 * The handle an object manager gives its providers: its operations, who the current request
 * comes from (user, role, client host, audit id), event delivery and the decryption of data a
 * client encrypted for the object manager (CIMClient.encryptData).
 */
public interface ProviderCIMOMHandle extends CIMOMHandle {

    String getCurrentUser() throws CIMException;

    String getCurrentRole() throws CIMException;

    String getCurrentClientHost() throws CIMException;

    int getCurrentAuditId() throws CIMException;

    /** Hands an indication raised in the namespace to the subscribers. */
    void deliverEvent(String nameSpace, CIMInstance indication) throws CIMException;

    String decryptData(String data) throws CIMException;
}
