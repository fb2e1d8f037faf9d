package com.sun.wbem.cimom;

import com.sun.management.viperimpl.services.authentication.server.AuthenticationLibrary;
import com.sun.wbem.cim.CIMException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.commons.codec.digest.Crypt;

/**
 * The object manager's security plug-in on the system's user database: passwords are the
 * shadow file's crypt(3) hashes, read through the management server's native login library
 * (libpassauthen); roles come from the roles= attribute of the user's line in user_attr
 * (/etc/user_attr, or the file the setting wbem.user_attr names).
 */
public class UnixSecurity implements SecurityInterface {

    /** The user's stored password hash, or null for an unknown user or a locked password. */
    public String getPasswordHash(String user) throws CIMException {
	String hash;
	try {
	    if (AuthenticationLibrary.getUid(user) == null) {
		return null;
	    }
	    hash = AuthenticationLibrary.getPassword(user);
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e.toString());
	}
	if (hash == null || hash.length() < 2 || hash.startsWith("!") || hash.startsWith("*")
	    || hash.equals("x")) {
	    return null;
	}
	return hash;
    }

    /** The salt part of a crypt(3) hash: two characters for DES, else up to the last '$'. */
    public static String salt(String hash) {
	if (hash.startsWith("$")) {
	    return hash.substring(0, hash.lastIndexOf('$'));
	}
	return hash.substring(0, 2);
    }

    /** True where the password is the user's. */
    public boolean checkPassword(String user, String password) throws CIMException {
	String hash = getPasswordHash(user);
	if (hash == null || password == null) {
	    return false;
	}
	try {
	    return Crypt.crypt(password, salt(hash)).equals(hash);
	} catch (IllegalArgumentException e) {
	    return false;
	}
    }

    /** The password as a new crypt(3) hash (SHA-512, random salt), as the shadow file keeps it. */
    public String getEncryptedPassword(String password) throws CIMException {
	return Crypt.crypt(password);
    }

    public boolean canUserAssumeRole(String user, String role) throws CIMException {
	String file = System.getProperty("wbem.user_attr", "/etc/user_attr");
	try (BufferedReader in = new BufferedReader(new FileReader(file))) {
	    for (String line; (line = in.readLine()) != null;) {
		if (line.startsWith("#") || !line.startsWith(user + ":")) {
		    continue;
		}
		String[] f = line.split(":", 5);
		if (f.length < 5) {
		    continue;
		}
		for (StringTokenizer t = new StringTokenizer(f[4], ";"); t.hasMoreTokens();) {
		    String kv = t.nextToken();
		    if (kv.startsWith("roles=")) {
			for (StringTokenizer r = new StringTokenizer(kv.substring(6), ",");
			     r.hasMoreTokens();) {
			    if (r.nextToken().trim().equals(role)) {
				return true;
			    }
			}
		    }
		}
	    }
	} catch (IOException e) {
	    // no user_attr: nobody has roles
	}
	return false;
    }
}
