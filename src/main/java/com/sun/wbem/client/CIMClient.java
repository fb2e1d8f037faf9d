package com.sun.wbem.client;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMQualifierType;
import com.sun.wbem.cim.CIMSecurityException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.http.HttpAuthenticator2;
import com.sun.wbem.security.PasswordCredential;
import com.sun.wbem.security.SecurityMessage;
import com.sun.wbem.security.SecurityToken;
import com.sun.wbem.security.UserPrincipal;

import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.crypto.Cipher;

import org.apache.commons.codec.digest.Crypt;

/**
 * The client of the older WBEM API: one session with the object manager of a namespace, over the
 * transport CIMClientFactory picks (XML or RMI). Each call goes to the transport with the
 * client's locale, the path and the session token, and enumerations come back as Enumerations.
 *
 * Logging in: the client sends hello with a fresh challenge, the digest of the user name and the
 * namespace. An object manager that checks answers with a challenge, the salt of the user's
 * crypt(3) password hash and a session id; with key = digest(salt, crypt(password, salt)) the
 * client proves the password by answering digest(server challenge, key) and checks that the
 * result carries digest(own challenge, key) back. The session id goes into the token of every
 * later call. An error message at either step refuses the login. A transport without a login
 * step (CIM-XML) answers hello with an empty message: the session goes on without a session id,
 * and the user and password go with each request as HTTP Basic login.
 */
public class CIMClient implements CIMOMHandle {

    private final CIMNameSpace nameSpace;
    private final CIMClientAPI api;
    private final String locale = Locale.getDefault().toString();
    private final SecurityToken token = new SecurityToken();
    private PublicKey serverKey;

    /** The default namespace on the local host, as the user running the program. */
    public CIMClient() throws CIMException {
	this(new CIMNameSpace());
    }

    /**
     * The namespace, as the user running the program, without a password; inside a server that
     * serves a logged-in caller (setCaller), as that caller, and the local host is the address
     * the server serves on.
     */
    public CIMClient(CIMNameSpace ns) throws CIMException {
	this(local(ns), new UserPrincipal(caller.get() == null ? System.getProperty("user.name")
	    : ((String[]) caller.get())[1]), new PasswordCredential(caller.get() == null ? ""
	    : ((String[]) caller.get())[2]));
    }

    /** The login of the caller the current thread serves: host, user, password (or null). */
    private static final ThreadLocal caller = new ThreadLocal();

    /**
     * Sets the login that the current thread's clients made as the user running the program
     * use, and the address that stands for the local host: the object manager's CIM-XML front
     * end sets the HTTP caller's here while the request runs.
     */
    public static void setCaller(String host, String user, String password) {
	caller.set(user == null ? null : new String[] { host, user, password });
    }

    private static CIMNameSpace local(CIMNameSpace ns) {
	String[] c = (String[]) caller.get();
	if (c == null || !ns.getHost().equals(new CIMNameSpace().getHost())) {
	    return ns;
	}
	return new CIMNameSpace(c[0], ns.getNameSpace());
    }

    public CIMClient(CIMNameSpace ns, String user, String password) throws CIMException {
	this(ns, new UserPrincipal(user), new PasswordCredential(password));
    }

    public CIMClient(CIMNameSpace ns, UserPrincipal user, PasswordCredential password)
	throws CIMException {
	// 1: the RMI transport (see CIMClientFactory)
	this(ns, user, password, 1);
    }

    public CIMClient(CIMNameSpace ns, UserPrincipal user, PasswordCredential password,
		     int protocol) throws CIMException {
	nameSpace = ns;
	try {
	    api = CIMClientFactory.getClientAPI(protocol, ns, "/" + ns.getNameSpace(), 0);
	} catch (MalformedURLException e) {
	    throw new CIMException("XMLERROR", e);
	}
	login(user.getName(), password.getPassword());
    }

    private void login(String user, String password) throws CIMException {
	byte[] challenge = new byte[16];
	new SecureRandom().nextBytes(challenge);
	SecurityMessage reply = api.hello(locale, SecurityMessage.hello(challenge,
	    digest(bytes(user)), bytes(nameSpace.getNameSpace()), null));
	if (reply.isError()) {
	    throw new CIMSecurityException(CIMException.CIM_ERR_ACCESS_DENIED, reply.getMessage());
	}
	if (!reply.isChallenge()) {
	    // a transport without a login step (CIM-XML) logs in with HTTP Basic, on its own requests
	    ((CIMClientXML) api).comp.authenticator = new HttpAuthenticator2(user, password);
	    return;
	}
	// the object manager keeps the password's crypt(3) hash: the key is made from that
	String hash;
	try {
	    hash = Crypt.crypt(password == null ? "" : password,
		new String(reply.getSalt(), StandardCharsets.UTF_8));
	} catch (IllegalArgumentException e) {
	    throw new CIMSecurityException(CIMException.CIM_ERR_ACCESS_DENIED, e.getMessage());
	}
	byte[] key = digest(reply.getSalt(), bytes(hash));
	SecurityMessage result = api.credentials(locale, SecurityMessage.response(
	    digest(reply.getChallenge(), key), null, reply.getSessionId(), null));
	if (!result.isResult() || !Arrays.equals(result.getResponse(), digest(challenge, key))) {
	    throw new CIMSecurityException(CIMException.CIM_ERR_ACCESS_DENIED,
		result.isError() ? result.getMessage() : user);
	}
	token.setSessionId(result.getSessionId());
	serverKey = result.getPublicKey();
    }

    private static byte[] bytes(String s) {
	return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] digest(byte[] a, byte[] b) {
	try {
	    MessageDigest md = MessageDigest.getInstance("SHA-256");
	    md.update(a == null ? new byte[0] : a);
	    return md.digest(b);
	} catch (java.security.NoSuchAlgorithmException e) {
	    throw new IllegalStateException(e);
	}
    }

    private static byte[] digest(byte[] a) {
	return digest(new byte[0], a);
    }

    private static Enumeration elements(Vector v) {
	return (v == null ? new Vector() : v).elements();
    }

    public Enumeration associatorNames(CIMObjectPath name, String assocClass,
	String resultClass, String role, String resultRole) throws CIMException {
	return elements(api.associatorNames(locale, name, assocClass, resultClass, role,
	    resultRole, token));
    }

    public Enumeration associators(CIMObjectPath name, String assocClass, String resultClass,
	String role, String resultRole, boolean deep, boolean localOnly, String[] properties)
	throws CIMException {
	return elements(api.associators(locale, name, assocClass, resultClass, role, resultRole,
	    deep, localOnly, properties, token));
    }

    public void close() throws CIMException {
	api.close(locale, token);
    }

    public void createClass(CIMObjectPath name, CIMClass newClass) throws CIMException {
	api.createClass(locale, name, newClass, token);
    }

    public CIMObjectPath createInstance(CIMObjectPath name, CIMInstance newInst)
	throws CIMException {
	return api.createInstance(locale, name, newInst, token);
    }

    public void createNameSpace(CIMNameSpace ns) throws CIMException {
	api.createNameSpace(locale, ns, token);
    }

    public void createQualifierType(CIMObjectPath name, CIMQualifierType newQual)
	throws CIMException {
	api.createQualifierType(locale, name, newQual, token);
    }

    public void deleteClass(CIMObjectPath name) throws CIMException {
	api.deleteClass(locale, name, token);
    }

    public void deleteInstance(CIMObjectPath name) throws CIMException {
	api.deleteInstance(locale, name, token);
    }

    public void deleteNameSpace(CIMNameSpace ns) throws CIMException {
	api.deleteNameSpace(locale, ns, token);
    }

    public void deleteQualifierType(CIMObjectPath name) throws CIMException {
	api.deleteQualifierType(locale, name, token);
    }

    /**
     * The data encrypted with the public key the object manager sent at login, in Base64, for
     * the object manager to decrypt. A session without that key can't encrypt.
     */
    public String encryptData(String data) throws CIMException {
	if (serverKey == null) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED, "encryptData");
	}
	try {
	    Cipher cipher = Cipher.getInstance(serverKey.getAlgorithm());
	    cipher.init(Cipher.ENCRYPT_MODE, serverKey);
	    return Base64.getEncoder().encodeToString(cipher.doFinal(bytes(data)));
	} catch (java.security.GeneralSecurityException e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }

    public Enumeration enumClass(CIMObjectPath name, boolean deep) throws CIMException {
	return elements(api.enumClass(locale, name, deep, token));
    }

    public Enumeration enumClass(CIMObjectPath name, boolean deep, boolean localOnly)
	throws CIMException {
	return elements(api.enumClass(locale, name, deep, localOnly, token));
    }

    public Enumeration enumInstances(CIMObjectPath name, boolean deep) throws CIMException {
	return elements(api.enumInstances(locale, name, deep, token));
    }

    public Enumeration enumInstances(CIMObjectPath name, boolean deep, boolean localOnly)
	throws CIMException {
	return elements(api.enumInstances(locale, name, deep, localOnly, token));
    }

    public Enumeration enumNameSpace(CIMObjectPath name, boolean deep) throws CIMException {
	return elements(api.enumNameSpace(locale, name, deep, token));
    }

    public Enumeration enumQualifierTypes(CIMObjectPath name) throws CIMException {
	return elements(api.enumQualifierTypes(locale, name, token));
    }

    public Enumeration execQuery(CIMObjectPath name, String query, int queryLanguage)
	throws CIMException {
	return elements(api.execQuery(locale, name, query, queryLanguage, token));
    }

    public CIMClass getClass(CIMObjectPath name, boolean localOnly) throws CIMException {
	return api.getClass(locale, name, localOnly, token);
    }

    public CIMInstance getInstance(CIMObjectPath name, boolean localOnly) throws CIMException {
	return api.getInstance(locale, name, localOnly, token);
    }

    public CIMValue getProperty(CIMObjectPath name, String propName) throws CIMException {
	return api.getProperty(locale, name, propName, token);
    }

    public CIMQualifierType getQualifierType(CIMObjectPath name) throws CIMException {
	return api.getQualifierType(locale, name, token);
    }

    public CIMValue invokeMethod(CIMObjectPath name, String methodName, Vector inParms,
	Vector outParms) throws CIMException {
	return api.invokeMethod(locale, name, methodName, inParms, outParms, token);
    }

    public Enumeration referenceNames(CIMObjectPath name, String resultClass, String role)
	throws CIMException {
	return elements(api.referenceNames(locale, name, resultClass, role, token));
    }

    public Enumeration references(CIMObjectPath name, String resultClass, String role,
	boolean deep, boolean localOnly, String[] properties) throws CIMException {
	return elements(api.references(locale, name, resultClass, role, deep, localOnly,
	    properties, token));
    }

    public void setClass(CIMObjectPath name, CIMClass newClass) throws CIMException {
	api.setClass(locale, name, newClass, token);
    }

    public void setInstance(CIMObjectPath name, CIMInstance newInst) throws CIMException {
	api.setInstance(locale, name, newInst, token);
    }

    public void setProperty(CIMObjectPath name, String propName, CIMValue value)
	throws CIMException {
	api.setProperty(locale, name, propName, value, token);
    }

    public void setQualifierType(CIMObjectPath name, CIMQualifierType newQual)
	throws CIMException {
	api.setQualifierType(locale, name, newQual, token);
    }
}
