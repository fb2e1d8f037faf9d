package javax.wbem.security;

import java.io.Serializable;
import java.security.PublicKey;

/**
 * One message of the login handshake between a client and the object manager: the client's
 * hello, the server's challenge, the client's response, the server's result, or an error. Each
 * kind carries its own fields; the others stay null.
 */
public class SecurityMessage implements Serializable {

    private static final int HELLO = 1;
    private static final int CHALLENGE = 2;
    private static final int RESPONSE = 3;
    private static final int RESULT = 4;
    private static final int ERROR = 5;

    private final int kind;
    private byte[] challenge;
    private byte[] userDigest;
    private byte[] nameSpace;
    private byte[] salt;
    private byte[] response;
    private byte[] sessionId;
    private byte[] checksum;
    private PublicKey publicKey;
    private String message;

    /** A message of none of the kinds: it carries nothing. */
    public SecurityMessage() {
	this(0);
    }

    private SecurityMessage(int kind) {
	this.kind = kind;
    }

    /** The client's hello: its challenge, the digest of its user and the namespace wanted. */
    public static SecurityMessage hello(byte[] challenge, byte[] userDigest, byte[] nameSpace, byte[] checksum) {
	SecurityMessage m = new SecurityMessage(HELLO);
	m.challenge = challenge;
	m.userDigest = userDigest;
	m.nameSpace = nameSpace;
	m.checksum = checksum;
	return m;
    }

    /** The server's challenge, with the salt of the user's password and the new session's id. */
    public static SecurityMessage challenge(byte[] challenge, byte[] salt, byte[] sessionId, byte[] checksum) {
	SecurityMessage m = new SecurityMessage(CHALLENGE);
	m.challenge = challenge;
	m.salt = salt;
	m.sessionId = sessionId;
	m.checksum = checksum;
	return m;
    }

    /** The client's response to the challenge, with its public key. */
    public static SecurityMessage response(byte[] response, PublicKey publicKey, byte[] sessionId, byte[] checksum) {
	SecurityMessage m = new SecurityMessage(RESPONSE);
	m.response = response;
	m.publicKey = publicKey;
	m.sessionId = sessionId;
	m.checksum = checksum;
	return m;
    }

    /** The server's result: the session, its public key and its response to the client's challenge. */
    public static SecurityMessage result(byte[] sessionId, PublicKey publicKey, byte[] response, byte[] checksum) {
	SecurityMessage m = new SecurityMessage(RESULT);
	m.sessionId = sessionId;
	m.publicKey = publicKey;
	m.response = response;
	m.checksum = checksum;
	return m;
    }

    /** A failed handshake, with what went wrong. */
    public static SecurityMessage error(String message) {
	SecurityMessage m = new SecurityMessage(ERROR);
	m.message = message;
	return m;
    }

    public boolean isHello() { return kind == HELLO; }

    public boolean isChallenge() { return kind == CHALLENGE; }

    public boolean isResponse() { return kind == RESPONSE; }

    public boolean isResult() { return kind == RESULT; }

    public boolean isError() { return kind == ERROR; }

    public byte[] getChallenge() { return challenge; }

    public byte[] getUserDigest() { return userDigest; }

    public byte[] getNameSpace() { return nameSpace; }

    public byte[] getSalt() { return salt; }

    public byte[] getResponse() { return response; }

    public byte[] getSessionId() { return sessionId; }

    public byte[] getChecksum() { return checksum; }

    public PublicKey getPublicKey() { return publicKey; }

    public String getMessage() { return message; }
}
