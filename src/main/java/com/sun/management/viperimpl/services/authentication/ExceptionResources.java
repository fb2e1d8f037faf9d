package com.sun.management.viperimpl.services.authentication;

import java.util.ListResourceBundle;

// Maps internal exception codes to user-readable messages.

public class ExceptionResources extends ListResourceBundle {

    /**
     * Each row is a key and value pair, and ListResourceBundle rejects a null key or value with
     * NullPointerException, so every row needs both. Placeholders {0} and {1} line up with the
     * arguments the throwers pass. DigestSecurityUtil.initialize throws EXSS_NDA and EXSS_NSA with
     * the provider name (the word any when no provider was given) and then the algorithm name,
     * which fills {0} and {1}. EXSS_SNI is thrown with Digest, which fills its single {0}. The
     * 16-character limit quoted in EXSS_BEP matches MAX_PASSWORD_SIZE, which decryptPassword
     * enforces. The closing _end_ row is an ordinary entry that can be looked up like any other.
     */
    static final Object[][] contents = {
	    { "locale_file_version",		"1.0"										},
	    { "EXSS_UNA",			"The management server cannot authenticate your identity. Be sure your user name and password are correct, and try again."	},
	    { "EXSS_BUI",			"An invalid user identity was specified in the authentication request to the management server"	},
	    { "EXSS_BUP",			"An invalid user password was specified and the security service cannot generate an encrypted password."	},
	    { "EXSS_UAF",			"The specified authentication type \"{0}\" is not one of the types recognized by AdminSuite." },
	    { "EXSS_IPT",			"The specified administrator principal type \"{0}\" is invalid."				},
	    { "EXSS_IPN",			"No administrator principal name was specified.\nSpecify a valid user name to be used for the administrator principal name."	},
	    { "EXSS_IPDN",			"The management domain name for an administrator principal is missing or invalid.\nEnter the management domain name."	},
	    { "EXSS_IPDT",			"The management domain type for an administrator principal is missing or invalid.\nEnter the management domain type."	},
	    { "EXSS_BRT",			"An invalid type of security token was used to request an authentication exchange.\nContact your Example Vendor support provider."	},
	    { "EXSS_BAT",			"An invalid type of security token was used to authenticate a user during the authentication exchange."	},
	    { "EXSS_NVA",			"An attempt was made to verify an authenticator token for weak authentication."	},
	    { "EXSS_NVR",			"Unable to authenticate user by running weak authentication. The wrong authentication token was exchanged.\nContact your Example Vendor support provider."	},
	    { "EXSS_BCT",			"An invalid confirmation security token was returned by the management server.\nContact your Example Vendor support provider."	},
	    { "EXSS_BSA",			"An invalid or null security algorithm name was specified for {0} authentication.\nContact your Example Vendor support provider."	},
	    { "EXSS_BKS",			"An invalid key size was specified for {0} authentication.\nContact your Example Vendor support provider."					},
	    { "EXSS_NDA",			"The security provider {0} does not implement the {1} message digest algorithm.\nContact your Example Vendor support provider."	},
            { "EXSS_NSA",			"The security provider {0} does not implement the {1} digital signature algorithm.\nContact your Example Vendor support provider." },
	    { "EXSS_NKA",			"The security provider {0} does not implement the {1} key generation algorithm.\nContact your Example Vendor support provider."	},
	    { "EXSS_SPI",			"The security provider {0} is not installed on this system.\nContact your Example Vendor support provider."			},
	    { "EXSS_NRN",			"The security service was not able to initialize the random number generator.\nContact your Example Vendor support provider."	},
	    { "EXSS_NKP",			"The security service encountered an unexpected error attempting to generate a public key pair.\nContact your Example Vendor support provider."	},
	    { "EXSS_SNI",			"The security service did not initialize the \"{0}\" flavor security algorithm engine classes before an attempt was made to utilize them."		},
	    { "EXSS_OOS",			"The security service cannot open an object stream to serialize parameters in order to generate a secure message digest."		},
	    { "EXSS_USO",			"The security service could not serialize an object in order to generate a secure message digest."								},
	    { "EXSS_NBS",			"The security service could not generate a serialized object byte array in order to generate a secure message digest."			},
            { "EXSS_CSD",			"The security service encountered an unexpected error generating a digital signature." },
            { "EXSS_CVD",			"The security service encountered an unexpected error verifying a digital signature." },
	    { "EXSS_VBA",			"A verifier security token was requested and the authentication exchange has not been completed."	},
	    { "EXSS_BVT",			"An invalid type of security token was used to verify a method invocation message."	},
	    { "EXSS_BVD",			"The verifier security token from the client contained a null or invalid message digest or digital signature."				},
	    { "EXSS_BEP",			"The encrypted password could not be decrypted with the specified key.\nEnter a password that is a maximum of 16 characters."	},
	    { "EXSS_NAX",			"The {0} function cannot be executed until a successful authentication exchange has been completed.\nContact your Example Vendor support provider."	},
	    { "EXSS_VFR",			"Warning! Data sent from the SMC client is not the same data received by the server.  This could indicate a security breach, possibly a network break-in.  Please refer to the Log Viewer for additional information."	},
					// Misc. Messages
	    { "LibraryNotLoaded",		"Native library {0} not loaded. This may due to unsupported Solaris platform (SunOS 5.8 or later REQUIRED) or incomplete package install."	},
	    { "InvalidAuditCode",		"Invalid auditing status code." },
	    { "RetryLimitExceeded",		"Maximum retry limit has been reached. Further authentication will not be accepted." },
	    { "SessionNotReady",		"Attempt to call method when secure session not established or expired." },
	    { "NoFlavorConfiged",		"No authentication flavors are configured on server." },
	    { "_end_",               "_end_"}
				    };

    /**
     * Returns the shared static table rather than building a new array, so every instance of this
     * bundle is backed by the same rows. ListResourceBundle reads the array when it is first
     * queried and answers later lookups from its own key map, so the text a caller sees comes from
     * this table as it stood at that first read.
     */
    public Object[][] getContents() {
	return contents;
    }
}
