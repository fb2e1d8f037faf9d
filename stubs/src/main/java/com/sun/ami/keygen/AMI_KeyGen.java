// Stand-in for the platform's key-management library (not available here): makes a secret key
// with the JDK's JCA KeyGenerator.
package com.sun.ami.keygen;

import javax.crypto.KeyGenerator;

public class AMI_KeyGen {
    private byte[] key;

    /** alg is a JCA secret key algorithm, e.g. "DES" or "DESede". */
    public void ami_gen_des3des_key(String alg) throws Exception {
        key = KeyGenerator.getInstance(alg).generateKey().getEncoded();
    }

    public byte[] getSecretKey() { return key; }
}
