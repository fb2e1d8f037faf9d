package com.sun.wbem.cimom;

/**
 * Who a request runs for inside the object manager: the user, the role assumed (empty for
 * none), the client's host and the session's id. Adapters that call CIMOMServer directly make
 * one for the user they act for; the same access rules apply to it as to a client's session.
 */
public class ServerSecurity {

    private final String userName;
    private final String roleName;
    private final String clientHost;
    private final byte[] sessionId;
    private int auditId;

    public ServerSecurity(String userName, String roleName, String clientHost, byte[] sessionId) {
	this.userName = userName;
	this.roleName = roleName == null ? "" : roleName;
	this.clientHost = clientHost;
	this.sessionId = sessionId;
    }

    public String getUserName() {
	return userName;
    }

    public String getRoleName() {
	return roleName;
    }

    public String getClientHost() {
	return clientHost;
    }

    public byte[] getSessionId() {
	return sessionId;
    }

    public int getAuditId() {
	return auditId;
    }

    void setAuditId(int auditId) {
	this.auditId = auditId;
    }
}
