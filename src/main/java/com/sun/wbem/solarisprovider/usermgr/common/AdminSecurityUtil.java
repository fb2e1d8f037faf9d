package com.sun.wbem.solarisprovider.usermgr.common;

import java.security.SecureRandom;

/**
 * Password helpers of the user manager: the shadow-file form of a new password.
 */
public class AdminSecurityUtil {

    private static final String SALT_CHARS =
	"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789./";

    private static final SecureRandom random = new SecureRandom();

    private static boolean library_loaded = false;

    static {
	try {
	    System.loadLibrary("solprov");
	    library_loaded = true;
	} catch (Exception | UnsatisfiedLinkError e) {
	}
    }

    private native static String crypt(String key, String salt);

    /**
     * The crypt(3) hash of a clear-text password with a new random two-character salt, as the
     * shadow file and the logins that check it expect.
     */
    public static String createUnixPassword(String clearPasswd) throws UserException {
	if (!library_loaded)
	    throw new UserException("EXM_NOCRYPT", "solprov");
	char[] salt = new char[2];
	for (int i = 0; i < salt.length; i++)
	    salt[i] = SALT_CHARS.charAt(random.nextInt(SALT_CHARS.length()));
	String hash = crypt(clearPasswd, new String(salt));
	if (hash == null)
	    throw new UserException("EXM_NOCRYPT", new String(salt));
	return hash;
    }
}
