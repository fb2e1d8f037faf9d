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
     * Set by the server from the authenticated session; -1 and null mean
     * not set.
     */
    protected int uid = -1;
    protected int gid = -1;
    protected String home = null;
    protected String shell = null;
	
    /**
     * Copies the identity from an existing VIdentity and adds only the calling host. A null host
     * is stored as null.
     */
    public VCaller(VIdentity user, String callFromHost) {
	super(user);
	this.clientHost = callFromHost;
    }

    /**
     * A caller known by user name, with the role it took on (or null),
     * the host it calls from and the host that authenticated it.
     */
    public VCaller(String userName,
		   String roleName,
		   String callFromHost,
		   String authHost) {
	super((roleName != null) ? roleName : userName, userName, authHost);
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

    public int getUid() {
	return (uid >= 0) ? uid : super.getUid();
    }

    public int getGid() {
	return (gid >= 0) ? gid : super.getGid();
    }

}
