/*
 * Command-line tool that waits for a smart card and then, depending on its options, writes account
 * data, a private key, a certificate and a new PIN into the card, prints the settable property
 * names, or lists the card's applets. run drives everything: initialize loads localized texts and
 * the static property names, init keys the description table by those names, and parseCmdLine sets
 * the option fields and fills nvs with name=value pairs. After a card is found, one action is
 * chosen from the flags. The order matters because init and every message print rely on state set
 * by initialize.
 */
package com.sun.opencard.cmd;

import com.sun.ami.common.SunAMI;
import com.sun.smartcard.AIDSpec;
import com.sun.smartcard.Card;
import com.sun.smartcard.CardSpec;
import com.sun.smartcard.CardletAdminCardService;
import com.sun.smartcard.KeyImportCardService;
import com.sun.smartcard.PinCardService;
import com.sun.smartcard.ReaderSpec;
import com.sun.smartcard.Smartcard;
import com.sun.smartcard.TimeoutSpec;
import com.sun.smartcard.UserInfo;
import com.sun.smartcard.UserInfoCardService;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.Security;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.MessageFormat;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class SolarisAuthAppletInit {
    /**
     * knows compares against this with case-sensitive equals, so "a000000062030400" in lower case
     * gives FALSE.
     */
    private final String AID = "A000000062030400";
    
    /**
     * These names stay null until initialize runs; they are the keys used in props and looked up
     * in nvs.
     */
    static String PIN; // pin
    static String PIN_DESC;

    static String APPLICATION; // application
    static String APPLICATION_DESC;
    
    static String USER; // user
    static String USER_DESC;
    
    static String PASSWORD; // password
    static String PASSWORD_DESC;

    static String PRIVATE_KEY; // privatekey
    static String PRIVATE_KEY_DESC;
    
    static String CERT; // certificate
    static String CERT_DESC;

    // Locale specific info
    private static ResourceBundle messages;
    private static MessageFormat msgFormatter;

    /**
     * nvs holds the command-line name=value pairs with names as typed; Hashtable.put replaces, so
     * a repeated name keeps its last value.
     */
    private Hashtable props = new Hashtable();
    private Hashtable nvs = new Hashtable();

    boolean iPresent = true;
    boolean PPresent = false;
    /**
     * run's dispatch reads PPresent, LPresent and aidPresent; aidPresent turns true only once -A
     * has supplied a value.
     */
    boolean aidPresent = false;
    boolean LPresent = false;
    boolean rPresent = false;
    boolean sPresent = false;
    boolean isSetProperties = false;

    String aid = null;
    String rn = null;
    String sn = null;
    String pin = null;

    private void addProperty(String name, String value) {
	nvs.put(name, value);
    }

    /**
     * Must follow initialize, because Hashtable rejects null keys and the names are null before
     * that.
     */
    private void init() {
	props.put(PIN, PIN_DESC);
	props.put(APPLICATION, APPLICATION_DESC);
	props.put(USER, USER_DESC);
	props.put(PASSWORD, PASSWORD_DESC);
	props.put(PRIVATE_KEY, PRIVATE_KEY_DESC);
	props.put(CERT, CERT_DESC);
    }

    /**
     * Any failure here, including a missing bundle key, exits with status 1 and prints nothing,
     * since the message bundle may not be loaded.
     */
    private static void initialize() {
	try {
	    Locale locale = CmdUtils.initLocale();

	    msgFormatter = new MessageFormat("");
	    msgFormatter.setLocale(locale);
	    messages = CmdUtils.getMessageBundle(locale);

	    PIN = new String("pin");
	    PIN_DESC = messages.getString("OCFInit.PIN_DESC");
	    APPLICATION = new String("application");
	    APPLICATION_DESC = messages.getString("OCFInit.APPLICATION_DESC");	    
	    USER = new String("user");
	    USER_DESC = messages.getString("OCFInit.USER_DESC");
	    PASSWORD = new String("password");
	    PASSWORD_DESC = messages.getString("OCFInit.PASSWORD_DESC");
	    PRIVATE_KEY = new String("privatekey");
	    PRIVATE_KEY_DESC = messages.getString("OCFInit.PRIVATE_KEY_DESC");
	    CERT = new String("certificate");
	    CERT_DESC = messages.getString("OCFInit.CERT_DESC");	    
	} catch (Exception e) {
	    System.exit(1);
	}
    }

    /**
     * Throws NullPointerException when aid is null.
     */
    public Boolean knows(String aid) {
	boolean flag = aid.equals(AID);
	return new Boolean(flag);
    }

    /**
     * Prints each applet AID reported by the card's admin service and returns them; on any failure
     * it prints a localized message and returns null instead of throwing.
     */
    public String [] listApplets(Card card) throws Exception {
	Vector vector = null;
	try {
	    CardletAdminCardService cardAdminService = (CardletAdminCardService) card
		.getCardService("com.sun.smartcard.CardletAdminCardService");
	    vector = cardAdminService.listApplets();

	    String [] aids = new String[vector.size()];
	    for (int i = 0; i < vector.size(); i++) {
		aids[i] = new String((String) vector.elementAt(i));
		System.out.println(aids[i]);
	    }
	    return aids;
	} catch (Exception e) {
	    System.out.println(messages.getString("OCFInit.ListAppletsFailed"));
	    return null;
	}
    }
    
    /**
     * Prints the six name: description lines whatever aid is passed.
     */
    public String [] listProperties(String aid) throws Exception {
	System.out.println(PIN + ": " +PIN_DESC);
	System.out.println(APPLICATION + ": " +APPLICATION_DESC);	    
	System.out.println(USER + ": " +USER_DESC);
	System.out.println(PASSWORD + ": " +PASSWORD_DESC);
	System.out.println(PRIVATE_KEY + ": " +PRIVATE_KEY_DESC);
	System.out.println(CERT + ": " +CERT_DESC);
	return null;
    }

    private void parseCmdLine(String argv[]) throws Exception {
	int ret = -1;
	// A, s, r and P take an argument and L does not; all options must precede the name=value
	// pairs.
	OCFGetOpt getopt = new OCFGetOpt(argv, "A:Ls:r:P:");
	getopt.optErr = true;
	while ((ret = getopt.getopt()) != -1) {
	    switch (ret) {
	    case 'A':
		aid = getopt.optArgGet();
		iPresent = true;
		break;
	    case 'P':
		pin = getopt.optArgGet();
		PPresent = true;
		break;
	    case 'r':
		rn = getopt.optArgGet();
		rPresent = true;
		break;
	    case 's':
		sn = getopt.optArgGet();
		sPresent = true;
		break;
	    case 'L':
		LPresent = true;
		break;
	    }
	    if (aid != null)
		aidPresent = true;
	}

	// more arguments (name=value pairs) to deal with; the options and their arguments come
	// before them
	for (int i = getopt.optIndexGet(); i < argv.length; i++) {
	    int pos = 0;
	    // Splits at the first '=', so "password=a=b" stores name "password" with value "a=b";
	    // arguments without '=' are ignored.
	    if ((pos = argv[i].indexOf('=')) != -1) {
		addProperty(argv[i].substring(0, pos), argv[i].substring(pos + 1, argv[i].length()));
	    }
	}

	// Together these checks mean user or password needs application, and application needs user:
	// "application=x password=y" passes the first check but fails the second.
	if (nvs.size() != 0) {
	    // There are some name=value pairs after options if processing
	    // reaches this point.
	    isSetProperties = true;

	    // User or password settings require an application name
            if (((String)nvs.get(USER)!= null) || ((String)nvs.get(PASSWORD)!= null)) {
		if ((String)nvs.get(APPLICATION) ==null) {
		    // usage exits the JVM, so the method never goes on with invalid pairs.
		    usage();
		}
	    }
	    
	    if((String)nvs.get(USER)==null && (String)nvs.get(APPLICATION)!=null)
		usage();
	    
	}
    }

    public void run(String argv[]) throws Exception {
	com.sun.smartcard.Smartcard sc = null;
	try {	    
	    initialize();
	    init();
	    parseCmdLine(argv);
	    sc = new Smartcard("default","1");
	    Card card = null;
	    
	    try {
		ReaderSpec rs;
		// An -r reader name selects that reader; otherwise a default ReaderSpec is used.
		if (rn == null) {
		    rs = new ReaderSpec();
		} else
		    rs = new ReaderSpec(rn);

		card = sc.waitForCardInserted(new CardSpec(), rs, new AIDSpec(),
					      new TimeoutSpec());

		sc.cardPresent(new CardSpec(), new ReaderSpec());
	    } catch (Exception e) {
		System.out.println(messages.getString("OCFInit.ReaderException"));
		sc.cleanup();
		System.exit(1);
	    }

	    // Priority is -P, then -L, then -A: "-P 1234 -L" writes to the card and lists nothing.
	    if (PPresent) {
		setCard(aid, card);		
	    } else if (LPresent) {
		listProperties(aid);
	    } else if (aidPresent) {
		listApplets(card);
	    } else {
		sc.cleanup();
		usage();
	    }
	} catch (IllegalAccessException e) {
	    if (sc != null)
		sc.cleanup();
	    usage();
	}
	sc.cleanup();
    }

    /**
     * Unlocks with the -P PIN, then applies the nvs entries in a fixed order: user, password,
     * private key, certificate, and the PIN change last, which uses the -P value as the old PIN.
     */
    public void setCard(String appletAID, Card card) throws Exception {
	try {
	    PinCardService pinCardService = (PinCardService) card.getCardService("com.sun.smartcard.PinCardService");
	    UserInfoCardService userInfoCardService = (UserInfoCardService)
		card.getCardService("com.sun.smartcard.UserInfoCardService");
	    KeyImportCardService certCardService = (KeyImportCardService)
		card.getCardService("com.sun.smartcard.KeyImportCardService");

	    // A wrong PIN exits before anything is written to the card.
	    if( !pinCardService.validateAndUnlock(pin) ) {
		System.out.println(messages.getString("OCFInit.invalidPin"));
		System.exit(1);
	    }

	    // May be null when only a key or certificate is given; parseCmdLine ensures it is set when
	    // user or password is.
	    String appName = (String)nvs.get(APPLICATION);
	    // Add Or update user account part
	    if ((String)nvs.get(USER)!= null) {
		// Add new user info into smartcard
		UserInfo ui = new UserInfo(appName, (String)nvs.get(USER));
		userInfoCardService.setUserInfo(ui);
	    }

	    if ((String)nvs.get(PASSWORD)!= null) {
		// Add password into smartcard
		userInfoCardService.setUserPassword(appName,(String)nvs.get(PASSWORD));
	    }

	    // Puts SunAMI first in provider order when absent, so the KeyFactory lookup below prefers
	    // it.
	    if (Security.getProvider("SunAMI") == null) {
		Security.insertProviderAt(new SunAMI(), 1);
	    }

	    // Import private key
	    if ((String)nvs.get(PRIVATE_KEY) != null) {
		// Load private key from file
		FileInputStream fin = new FileInputStream((String)nvs.get(PRIVATE_KEY));
		byte [] pkcs8enc;
		try {
		    // The whole file is read with one read of available() bytes; it must hold an
		    // unencrypted DER PKCS#8 key.
		    pkcs8enc = new byte[fin.available()];
	    
		    fin.read(pkcs8enc);
		} finally {
		    fin.close();
		}

		// A non-RSA or PEM-text key makes generatePrivate throw, which reaches the outer catch and
		// exits.
		KeyFactory kf = KeyFactory.getInstance("RSA");

		PKCS8EncodedKeySpec pp = 
		    new PKCS8EncodedKeySpec(pkcs8enc);

		// no passwd protect for private keys
		RSAPrivateKey key = (RSAPrivateKey)kf.generatePrivate(pp);

		// Send the encoded key to the card
		certCardService.importPrivateKey("default",key.getEncoded());
	    }

	    // Import user certificate
	    if ((String)nvs.get(CERT) != null) {
		// Load certificate
		StringBuffer cert = new StringBuffer();
		String nextline;
		InputStream p = null;
		try {
		    p = new FileInputStream((String)nvs.get(CERT));
		} catch (FileNotFoundException ne) {
		    System.out.println(ne.getMessage());
		}

		BufferedReader certFile = new BufferedReader(new InputStreamReader(p));
		byte [] binCert;
		try {
		    nextline = certFile.readLine();
		    // An empty certificate file raises EOFException carrying the file name.
		    if (nextline == null) {
			throw new EOFException((String)nvs.get(CERT));
		    }
		    // The first line decides the format: after a BEGIN header, lines are gathered until
		    // the END line or end of file; otherwise the first line is already data.
		    if (nextline.compareTo("-----BEGIN CERTIFICATE-----") == 0) {
			// RFC1421 style
			while((nextline = certFile.readLine()) != null &&
			      nextline.compareTo("-----END CERTIFICATE-----") != 0) {
			    cert.append(nextline);
			}
		    } else {
			// base64 data without a BEGIN header
			do {
			    cert.append(nextline);
			    nextline = certFile.readLine();
			} while (nextline != null && 
				 nextline.compareTo("-----END CERTIFICATE-----")
				 != 0);
		    }

		    // The MIME decoder skips characters outside the base64 alphabet, such as stray spaces
		    // within the joined lines.
		    binCert = Base64.getMimeDecoder().decode(cert.toString());
		} finally {
		    p.close();
		    certFile.close();
		}

		// Send out the certificate
		certCardService.importCertificate("default",binCert);
	    }

	    // Change PIN part
	    if ((String)nvs.get(PIN)!= null) {
		// A failed PIN change is reported without exiting, and the earlier writes stay on the
		// card.
		try {
		    pinCardService.changePin(pin,(String)nvs.get(PIN));
		    System.out.println(messages.getString("OCFInit.ChangePinOK"));
		} catch (Exception ex) {
		    System.out.println(messages.getString("OCFInit.ChangePinFailed"));
		}
	    }

	} catch (Exception transientex) {
	    transientex.printStackTrace();
	    System.out.println (messages.getString("OCFInit.Exception"));
	    System.exit(1);
	}
    }
    
    /**
     * Always ends the process with status 1 after printing the localized usage text.
     */
    private void usage() {
	System.out.println(messages.getString("OCFInit.usage"));
	System.exit(1);
    }
}
