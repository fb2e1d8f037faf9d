package com.sun.management.viperimpl.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The RMI method hash that names a remote method in a call through a stub: the first eight
 * bytes (little-endian) of the SHA-1 digest of the method's name and descriptor, as written by
 * DataOutput.writeUTF.
 */
public class MethodHash {

    public static long of(Method m) throws IOException, NoSuchAlgorithmException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        new DataOutputStream(b).writeUTF(m.getName()
            + MethodType.methodType(m.getReturnType(), m.getParameterTypes()).toMethodDescriptorString());
        byte[] h = MessageDigest.getInstance("SHA").digest(b.toByteArray());
        long v = 0;
        for (int i = 0; i < 8; i++)
            v += (long) (h[i] & 0xFF) << (i * 8);
        return v;
    }
}
