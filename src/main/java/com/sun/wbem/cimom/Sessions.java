package com.sun.wbem.cimom;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.security.SecurityMessage;
import com.sun.wbem.security.SecurityToken;
import com.sun.wbem.utility.log.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Hashtable;

import javax.crypto.Cipher;

/**
 * Logins and sessions. hello carries the client's challenge and the digest of the user name:
 * the user is found in the system's user database and answered with a challenge, the salt of
 * the user's crypt(3) password hash and a new session id. credentials carries
 * digest(server challenge, key), where key = digest(salt, crypt(password, salt)); the server
 * computes the key from the stored hash, and answers with the session, its public key (for the
 * client's encryptData) and digest(client challenge, key). A session id then stands for the
 * user in every call until close. A hello not followed by its credentials within LOGIN_TIMEOUT
 * is dropped at a later hello.
 */
public class Sessions {

    private static final SecureRandom random = new SecureRandom();
    /** How long a hello waits for its credentials, in milliseconds. */
    private static final long LOGIN_TIMEOUT = 5 * 60 * 1000L;
    private static KeyPair keys;
    private final SecurityInterface security;
    private final Hashtable pending = new Hashtable();
    private final Hashtable sessions = new Hashtable();
    private int auditIds = 0;

    private static class Pending {
	String user;
	String hash;
	String host;
	byte[] challenge;
	byte[] clientChallenge;
	long since;
    }

    public Sessions(SecurityInterface security) {
	this.security = security;
    }

    static synchronized KeyPair keys() {
	if (keys == null) {
	    try {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		keys = g.generateKeyPair();
	    } catch (java.security.GeneralSecurityException e) {
		throw new IllegalStateException(e);
	    }
	}
	return keys;
    }

    /** Data a client encrypted with the public key sent at login (Base64), in clear. */
    static String decrypt(String data) throws javax.wbem.cim.CIMException {
	try {
	    Cipher cipher = Cipher.getInstance("RSA");
	    cipher.init(Cipher.DECRYPT_MODE, keys().getPrivate());
	    return new String(cipher.doFinal(Base64.getDecoder().decode(data)),
		StandardCharsets.UTF_8);
	} catch (Exception e) {
	    throw new javax.wbem.cim.CIMException(javax.wbem.cim.CIMException.CIM_ERR_FAILED,
		e.toString());
	}
    }

    static byte[] digest(byte[] a, byte[] b) {
	try {
	    MessageDigest md = MessageDigest.getInstance("SHA-256");
	    md.update(a == null ? new byte[0] : a);
	    return md.digest(b == null ? new byte[0] : b);
	} catch (java.security.NoSuchAlgorithmException e) {
	    throw new IllegalStateException(e);
	}
    }

    private static byte[] bytes(String s) {
	return s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] fresh(int n) {
	byte[] b = new byte[n];
	random.nextBytes(b);
	return b;
    }

    /** The user of the system's user database whose name has the digest, or null. */
    static String userOf(byte[] userDigest) {
	try {
	    Process p = new ProcessBuilder("getent", "passwd").redirectErrorStream(true).start();
	    try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
		for (String line; (line = in.readLine()) != null;) {
		    String name = line.split(":", 2)[0];
		    if (Arrays.equals(digest(new byte[0], bytes(name)), userDigest)) {
			return name;
		    }
		}
	    } finally {
		p.waitFor();
	    }
	} catch (Exception e) {
	    // no user database: nobody is found
	}
	return null;
    }

    public SecurityMessage hello(SecurityMessage msg, String host) throws CIMException {
	if (msg == null || !msg.isHello()) {
	    return SecurityMessage.error("hello expected");
	}
	String user = userOf(msg.getUserDigest());
	String hash = user == null ? null : ((UnixSecurity) security).getPasswordHash(user);
	if (hash == null) {
	    login("LOGIN_REFUSED", user == null ? "?" : user, host, LogUtil.WARNING);
	    return SecurityMessage.error("login refused");
	}
	Pending p = new Pending();
	p.user = user;
	p.hash = hash;
	p.host = host;
	p.challenge = fresh(16);
	p.clientChallenge = msg.getChallenge();
	p.since = System.currentTimeMillis();
	pending.values().removeIf(o -> p.since - ((Pending) o).since > LOGIN_TIMEOUT);
	byte[] id = fresh(16);
	pending.put(new BigInteger(1, id), p);
	return SecurityMessage.challenge(p.challenge, bytes(UnixSecurity.salt(hash)), id, null);
    }

    public SecurityMessage credentials(SecurityMessage msg) {
	if (msg == null || msg.getSessionId() == null) {
	    return SecurityMessage.error("login refused");
	}
	Pending p = (Pending) pending.remove(new BigInteger(1, msg.getSessionId()));
	if (p == null) {
	    return SecurityMessage.error("login refused");
	}
	byte[] key = digest(bytes(UnixSecurity.salt(p.hash)), bytes(p.hash));
	if (!msg.isResponse() || !Arrays.equals(msg.getResponse(), digest(p.challenge, key))) {
	    login("LOGIN_REFUSED", p.user, p.host, LogUtil.WARNING);
	    return SecurityMessage.error("login refused");
	}
	ServerSecurity ss = new ServerSecurity(p.user, "", p.host, msg.getSessionId());
	synchronized (this) {
	    ss.setAuditId(++auditIds);
	}
	sessions.put(new BigInteger(1, msg.getSessionId()), ss);
	login("LOGIN_ACCEPTED", p.user, p.host, LogUtil.INFO);
	return SecurityMessage.result(msg.getSessionId(), keys().getPublic(),
	    digest(p.clientChallenge, key), null);
    }

    /** Logs a login of user from host, accepted or refused. */
    static void login(String id, String user, String host, int severity) {
	CIMOMServer.log(id, id + "_DETAIL", new String[] { user, host }, LogUtil.SECURITY_LOG,
	    severity);
    }

    /** The session the token stands for; CIM_ERR_ACCESS_DENIED without one. */
    public ServerSecurity session(SecurityToken token) throws CIMException {
	byte[] id = token == null ? null : token.getSessionId();
	ServerSecurity ss = id == null ? null : (ServerSecurity) sessions.get(new BigInteger(1, id));
	if (ss == null) {
	    throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED, "no session");
	}
	return ss;
    }

    public void close(SecurityToken token) {
	if (token != null && token.getSessionId() != null) {
	    sessions.remove(new BigInteger(1, token.getSessionId()));
	}
    }
}
