package com.sun.management.viperimpl.services.authentication;

import com.sun.management.viper.services.AuthenticationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;

public class DigestSecurityUtil {

    // constants
    private static final int MAX_PASSWORD_SIZE = 16;
    private static final int DIGEST_SESSION_KEY_SIZE = 20;

    // data members
    private static Provider prov;
    private static SecureRandom random;
    private static KeyPairGenerator keygen;
    private static KeyPair keypair;
    private static MessageDigest digester;
    private static Signature signer;
    private static PrivateKey privkey;
    private static PublicKey pubkey;
    private static ByteArrayOutputStream outstr;
    private static PrintWriter prtwrtr;
    private static boolean initialized = false;

    // compare two digests for equality
    public static synchronized boolean compareDigests(byte[] d1, byte[] d2)
	    throws AuthenticationException {

	// are we ready to go?
	if (!initialized) {
	    throw new AuthenticationException("EXSS_SNI", "Digest");
	}

	return MessageDigest.isEqual(d1, d2);
    }

    // decrypt an encrypted password using the specified key
    public static synchronized byte[] decryptPassword(byte[] password,
            byte[] key) throws AuthenticationException {

	// are we ready to go?
	if (!initialized) {
	    throw new AuthenticationException("EXSS_SNI", "Digest");
	}

	// password and key should be the same length
	if (password.length != key.length) {
	    throw new AuthenticationException("EXSS_BEP");
	}

	int firstNull = 0;
	boolean firstNistSeen = true;
	byte[] decrypt = new byte[password.length];
	System.arraycopy(password, 0, decrypt, 0, password.length);

	for (int i = 0, len = password.length; i < len; i++) {

	    // decrypt password
	    decrypt[i] ^= key[i];

	    // record place of first null char
	    if (firstNistSeen && decrypt[i] == 0) {
		firstNistSeen = false;
		firstNull = i;
	    }
	}

	// check length
	if (firstNull < 1 || firstNull > MAX_PASSWORD_SIZE) {
	    throw new AuthenticationException("EXSS_BEP");
	}

	// copy recovered password
	byte[] recover = new byte[firstNull];
	System.arraycopy(decrypt, 0, recover, 0, recover.length);

	return recover;
    }

    // "encrypt" a digest credential using the specified key, using this way:
    //   (digest ^ key)
    public static synchronized byte[] encryptDigest(byte[] digest, byte[] key)
	    throws AuthenticationException {

	// check lengths
	int digestlen = digest.length;
	int keylen = key.length;

	// create temporary array and copy in data to be processed
	byte[] temp = new byte[digestlen];
	System.arraycopy(digest, 0, temp, 0, digestlen);

	// xor the data and key
	int n = 0;
	for (int i = 0; i < digestlen; i++) {

	    // xor data with key
	    temp[i] ^= key[n];
	    n++;

	    // start over at first byte of key
	    if (n >= keylen) {
		n = 0;
	    }
	}

	return temp;
    }

    // encrypt a password using the specified key
    public static synchronized byte[] encryptPassword(byte[] password,
	    byte[] key) throws AuthenticationException {

	// are we ready to go?
	if (!initialized) {
	    throw new AuthenticationException("EXSS_SNI", "Digest");
	}

	byte[] encrypt = new byte[password.length];
	System.arraycopy(password, 0, encrypt, 0, password.length);
	byte[] pad = new byte[password.length];
	random.nextBytes(pad);

	// encrypt
	int i = 0;
	for (int len = key.length; i < len; i++) {
	    encrypt[i] ^= key[i];
	}
	encrypt[i++] ^= 0; // null byte to terminate the string

	// pad with random bytes
	for (int len = encrypt.length; i < len; i++) {
	    encrypt[i] ^= pad[i];
	}

	return encrypt;
    }

    // routine to generate digest on given info
    public static synchronized byte[] generateDigest(byte[] processId,
	    byte[] secureId, byte[] message) throws AuthenticationException {

	// are we ready to go?
	if (!initialized) {
	    throw new AuthenticationException("EXSS_SNI", "Digest");
	}

	// digest the data
	digester.reset();
	if (processId != null) {
	    digester.update(processId);
	}
	if (secureId != null) {
	    digester.update(secureId);
	}
	if (message != null) {
	    digester.update(message);
	}

	return digester.digest();
    }

    // generate a digest for the given objects (via an array)
    public static synchronized byte[] generateDigest(Object[] args)
	    throws AuthenticationException {

	// are we ready to go?
	if (!initialized) {
	    throw new AuthenticationException("EXSS_SNI", "Digest");
	}

	// prepare object output stream for write operation
	ByteArrayOutputStream temp = null;
	ObjectOutputStream objsave = null;
	try {
	    temp = new ByteArrayOutputStream(2048);
	    objsave = new ObjectOutputStream(temp);
	} catch (IOException ex) {
	    throw new AuthenticationException("EXSS_OOS");
	}

	// write the objects
	for (int i = 0; i < args.length; i++) {
	    try {
		objsave.writeObject(args[i]);
	    } catch (java.lang.Exception ex) {
		throw new AuthenticationException("EXSS_USO");
	    }
	}

	// get byte[] from the stream
	byte[] buffer = null;
	try {
	    objsave.flush();
	    buffer = temp.toByteArray();
	} catch (java.lang.Exception ex) {
	    throw new AuthenticationException("EXSS_NBS");
	}

	// digest the serialized bytes
	digester.reset();
	digester.update(buffer);
	byte[] retval = digester.digest();

	// close the streams
	try {
	    objsave.close();
	    temp.close();
	} catch (java.lang.Exception ex) {
	}

	return retval;
    }

    // serialize the given object into a byte array
    public static synchronized byte[] getBytes(Object data)
	    throws AuthenticationException {

	// are we ready to go?
	if (!initialized) {
	    throw new AuthenticationException("EXSS_SNI", "Digest");
	}

	// prepare object output stream for write operation
	ByteArrayOutputStream temp = null;
	ObjectOutputStream objsave = null;
	try {
	    temp = new ByteArrayOutputStream(1024);
	    objsave = new ObjectOutputStream(temp);
	} catch (IOException ex) {
	    throw new AuthenticationException("EXSS_OOS");
	}

	// write the object
	try {
	    objsave.writeObject(data);
	} catch (java.lang.Exception ex) {
	    throw new AuthenticationException("EXSS_USO");
	}

	// get byte[] from the stream
	byte[] buffer = null;
	try {
	    objsave.flush();
	    buffer = temp.toByteArray();
	} catch (java.lang.Exception ex) {
	    throw new AuthenticationException("EXSS_NBS");
	}

	// close the streams
	try {
	    objsave.close();
	    temp.close();
	} catch (java.lang.Exception ex) {
	}

	return buffer;
    }

    // grab a bunch of random bytes
    public static synchronized void getRandomBytes(byte[] array) 
        throws AuthenticationException {

	// are we ready to go?
	if (!initialized) {
	    throw new AuthenticationException("EXSS_SNI", "Digest");
	}

	random.nextBytes(array);
    }

    // generate a session key
    public static synchronized byte[] getSessionKey() 
        throws AuthenticationException {

	// are we ready to go?
	if (!initialized) {
	    throw new AuthenticationException("EXSS_SNI", "Digest");
	}

	// create random bytes for session key
	byte[] skey = new byte[DIGEST_SESSION_KEY_SIZE];
	random.nextBytes(skey);

	return skey;
    }

    // Initialize digest authentication cipher algorithms with given provider
    public static void initialize(Provider prov, String dalgo, String salgo,
            String malgo, int msize) throws AuthenticationException {

	// if we already did this, do a quick return
	if (initialized) {
	    return;
	}

	// use the given provider, if any
	DigestSecurityUtil.prov = null;
	if (prov != null) {
	    DigestSecurityUtil.prov = prov;
	}

	// start trying to create objects
	String ecode = null;
	String pname = null;
	String aname = null;
	if (DigestSecurityUtil.prov == null) {
	    try {
		pname = "any";

		// get an instance of the digest
		ecode = "EXSS_NDA";
		aname = dalgo;
		digester = MessageDigest.getInstance(aname);

		// get an instance of the signature
		ecode = "EXSS_NSA";
		aname = salgo;
		signer = Signature.getInstance(aname);

	    } catch (NoSuchAlgorithmException ex) {
                throw new AuthenticationException(ecode, pname, aname);
	    }

	} else {
	    pname = DigestSecurityUtil.prov.getName();
	    try {

		// get an instance of the digest
		ecode = "EXSS_NDA";
		aname = dalgo;
		digester = MessageDigest.getInstance(aname, pname);

		// get an instance of the signature
		ecode = "EXSS_NSA";
		aname = salgo;
		signer = Signature.getInstance(aname, pname);

	    } catch (NoSuchAlgorithmException ex) {
                throw new AuthenticationException(ecode, pname, aname);

	    } catch (NoSuchProviderException ex) {
                throw new AuthenticationException("EXSS_SPI", pname);
	    }
	}

	// secure random number generator, seeded by the platform
	try {
	    random = new SecureRandom();

	} catch (Exception ex) {
	    throw new AuthenticationException("EXSS_NRN");
	}

	// generate the key pair used for signing
	try {
	    keygen = (DigestSecurityUtil.prov == null)
		? KeyPairGenerator.getInstance(malgo)
		: KeyPairGenerator.getInstance(malgo, DigestSecurityUtil.prov);
	    keygen.initialize(msize, random);
	    keypair = keygen.generateKeyPair();
	    privkey = keypair.getPrivate();
	    pubkey = keypair.getPublic();
	} catch (Exception ex) {
	    throw new AuthenticationException("EXSS_NSA", pname, malgo);
	}

	// we're ready to go
	initialized = true;
    }

    // sign the given digest and return the signature bytes
    public static synchronized byte[] signDigest(byte[] digest) 
        throws AuthenticationException {

	// are we ready to go?
	String salgo = null;
	if (!initialized) {
	    throw new AuthenticationException("EXSS_SNI", "Digest");
	}

	// sign the digest with the private key
	byte[] signature = null;
	try {

	    // prepare the signer for work
	    signer.initSign(privkey);
	    signer.update(digest);

	    // perform signature operation
	    signature = signer.sign();

	} catch (java.lang.Exception ex) {
	    throw new AuthenticationException("EXSS_CSD");
	}

	return signature;
    }

    // convert a byte array to a lowercase hex string
    private static synchronized String toHex(byte[] vals) {

        // init common vars
        char[] hex = {'0','1','2','3', '4','5','6','7', '8','9','a','b', 'c','d','e','f'};

        // convert to hex string
        StringBuffer strbuf = new StringBuffer(vals.length * 2);
        for (int i = 0; i < vals.length; i++) {
            strbuf.append(hex[(vals[i] >> 4) & 0x0f]);
            strbuf.append(hex[vals[i] & 0x0f]);
        }
        return strbuf.toString();
    }

    // verify the given data and return true or false
    public static synchronized boolean verifyDigest(byte[] digest,
            byte[] signature, PublicKey key)
            throws AuthenticationException {

	// are we ready to go?
	String salgo = null;
	if (!initialized) {
	    throw new AuthenticationException("EXSS_SNI", "Digest");
	}

	// verify the signature of the digest with the given public key
	boolean signature_ok = false;
	try {

	    // prepare the signer for work
	    signer.initVerify(key);
	    signer.update(digest);

	    // perform signature operation
	    signature_ok = signer.verify(signature);

	} catch (java.lang.Exception ex) {
	    throw new AuthenticationException("EXSS_CVD");
	}

	return signature_ok;
    }
}
