package com.sun.wbem.client;

import com.sun.wbem.provider20.InstanceProvider;

/**
 * ProviderCIMOMHandle extends CIMOMHandle providing additional functionality
 * for use by Providers.
 *
 * @see CIMOMHandle
 * @see InstanceProvider
 * 
 */
 
public interface ProviderCIMOMHandle extends CIMOMHandle {

	/**
	 * Returns the internal instance provider.
	 *
	 * @return the internal InstanceProvider.
	 *
	 * @see InstanceProvider 
	 */
	public InstanceProvider getInternalProvider();
	
	
	/**
	 *	Decrypts the input encrypted string and returns the decrypted string
	 *
	 * @param enc the encrypted string.
	 * @return The deciphered input string.
	 */
	public String decryptData(String enc);

	/** Get the role of the current client connected to the CIMOM.
	 * 
	 * @return role string
	 */
	public String getCurrentRole();

	/** Get the user  of the current client connected to the CIMOM.
	 * 
	 * @return user string 
	 */

	public String getCurrentUser();

	/**
	 * Returns the host name or IP address of the currently 
	 * connected client.
	 * 
	 * @return host name or IP address of the currently connected client
	 */

	public String getCurrentClientHost();

	/**
	 *  Returns the id of the current audit event.
	 *  
	 *  @return the id of the current audit.
	 */

	public int getCurrentAuditId();

	/**
	 * Delivers an indication to the clients subscribed to it.
	 *
	 * @param nameSpace the namespace of the indication
	 * @param indication the indication instance
	 */
	public void deliverEvent(String nameSpace, com.sun.wbem.cim.CIMInstance indication);

}

//End ProviderCIMOMHandle
