package com.sun.admin.cis.common;

import java.security.SecureRandom;

import org.apache.commons.codec.digest.UnixCrypt;

/**
 * Password helpers of the admin tools: the shadow-file form of a new password.
 */
public class AdminSecurityUtil {

    private static final String SALT_CHARS =
	"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789./";

    private static final SecureRandom random = new SecureRandom();

    /**
     * The crypt(3) DES hash of a clear-text password with a new random two-character salt, as
     * the shadow file and the logins that check it expect.
     */
    public static String hashPassword(String clearPasswd) {
	char[] salt = new char[2];
	for (int i = 0; i < salt.length; i++)
	    salt[i] = SALT_CHARS.charAt(random.nextInt(SALT_CHARS.length()));
	return UnixCrypt.crypt(clearPasswd, new String(salt));
    }
}
