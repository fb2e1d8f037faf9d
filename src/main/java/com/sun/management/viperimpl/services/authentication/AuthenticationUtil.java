package com.sun.management.viperimpl.services.authentication;

import java.security.SecureRandom;
import java.util.Base64;

/**
 * Keeps a password held in memory out of plain sight: hashPassword masks it with a key drawn
 * once per process, and unhashPassword gives the password back. Null stays null.
 */
public class AuthenticationUtil {

    private static final byte[] key = new byte[64];

    static {
        new SecureRandom().nextBytes(key);
    }

    private static byte[] mask(byte[] b) {
        for (int i = 0; i < b.length; i++)
            b[i] ^= key[i % key.length];
        return b;
    }

    public static String hashPassword(String password) {
        if (password == null)
            return null;
        return Base64.getEncoder().encodeToString(mask(password.getBytes()));
    }

    public static String unhashPassword(String hashed) {
        if (hashed == null)
            return null;
        return new String(mask(Base64.getDecoder().decode(hashed)));
    }
}
