// Stand-in for the platform's key-management library (not available here): DES or triple-DES in
// CBC mode without padding, through the JDK's JCA Cipher.
package com.sun.ami.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AMI_Crypto {
    private byte[] output;

    public void ami_init() { output = null; }

    /** mode 2 encrypts, any other decrypts; len bytes of in are used. */
    public void ami_des3des_encrypt(String alg, byte[] in, int len, int mode, byte[] key, byte[] iv)
        throws Exception {
        Cipher c = Cipher.getInstance(alg + "/CBC/NoPadding");
        c.init(mode == 2 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, alg),
               new IvParameterSpec(iv));
        output = c.doFinal(in, 0, len);
    }

    public byte[] getOutputData() { return output; }

    public void ami_end() { output = null; }
}
