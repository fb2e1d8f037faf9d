package javax.wbem.security;

import java.io.Serializable;

/**
 * What each call of a client's session carries to prove it: the session id, and the checksum
 * and signature of the call.
 */
public class SecurityToken implements Serializable {

    private byte[] checksum;
    private byte[] signature;
    private byte[] sessionId;

    public SecurityToken() {
    }

    public byte[] getChecksum() {
	return checksum;
    }

    public void setChecksum(byte[] checksum) {
	this.checksum = checksum;
    }

    public byte[] getSignature() {
	return signature;
    }

    public void setSignature(byte[] signature) {
	this.signature = signature;
    }

    public byte[] getSessionId() {
	return sessionId;
    }

    public void setSessionId(byte[] sessionId) {
	this.sessionId = sessionId;
    }
}
