package com.sun.management.viper;

/**
 *
 * This Caller Object
 *
 * It uniquely identifies a caller (invoker) of a service
 * 
 */
public class VCaller extends VIdentity {

    /**
     * Host the call came from. It is kept apart from the authenticating host passed to VIdentity.
     */
    private String clientHost = null;
	
    /**
     * Copies the identity from an existing VIdentity and adds only the calling host. A null host
     * is stored as null.
     */
    public VCaller(VIdentity user, String callFromHost) {
	super(user);
	this.clientHost = callFromHost;
    }

    public VCaller(String effectiveName, 
		   String primeName,
		   String authHost,
		   String callFromHost,
		   SecurityToken securityToken) {
	super(effectiveName, primeName, authHost, securityToken);
	this.clientHost = callFromHost;
    }

    //////////////////////////////////////////////////////////////
    // callFromHost
    //
    //////////////////////////////////////////////////////////////

    public String callFromHost() {
	return this.clientHost;
    }

}
