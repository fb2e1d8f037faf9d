/*
 * Holds the string keys, property prefixes, status codes and locale defaults shared across the OCF
 * modules, and loads the localized message bundle. initLocale builds a Locale from the
 * ocf.server.language and ocf.server.country properties, and getMessageBundle uses such a Locale
 * to find the OCFMessages bundle. getMessageBundle looks first in a fixed system locale directory
 * through its own class loader, then through the normal classpath lookup.
 */
package com.sun.opencard.common;

import com.sun.opencard.utils.OCFUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class OCFConstants {

    // Constants for the Card Directory structures,
    public static String OCF_IBUTTON_CARD_NAME = "IButton";
    public static String OCF_TimeLastValidated = "TimeLastValidated";
    public static String OCF_Pin = "Pin";

    // PROPERTY Prefixes used by OCF
    public static String OCF_SERVER_PROPERTY_PREFIX = "ocf.server.";
    /**
     * Prefixes are joined with a key to form a full property name: OCF_SERVER_PROPERTY_PREFIX plus
     * "language" gives the LANGUAGE key declared below.
     */
    public static String OCF_CLIENT_PROPERTY_PREFIX = "ocf.client.";
    public static String OCF_CLIENT_RAW_PROPERTY_PREFIX = "[raw].";
    public static String OCF_ROOT = "root.";
    public static String OCF_DEFAULT_PROPERTY_PREFIX = "ocf.client.default.";
    public static String OCF_OPENCARD_PROPERTY_PREFIX = "OpenCard.";

    // OCF Return Values
    public static String OCF_SUCCESS = "OCF_Success";
    /**
     * Status codes are plain strings rather than an enum. OpenCardHandler treats a returned status
     * text as success when it contains OCF_SUCCESS as a substring.
     */
    public static String OCF_EXCEPTION = "OCF_Exception";
    public static String OCF_DUPLICATE_CLIENT = "OCF_DuplicateClient";
    public static String OCF_NOCARD = "OCF_NoCard";
    public static String OCF_PARAMETER_ERROR = "OCF_ParameterError";
    public static String OCF_CARD_LOCKED = "OCF_CardLocked";
    public static String OCF_CARD_LOCKED_BY_OTHER_APP = "OCF_CardLockedByOtherApp";
    public static String OCF_CARD_UNLOCKED = "OCF_CardUnlocked";
    public static String OCF_INCORRECT_VERSION = "OCF_VersionMismatch";
    public static String OCF_INVALID_CLIENT = "OCF_InvalidClientHandle";
    public static String OCF_INVALID_CARD = "OCF_InvalidCardHandle";
    public static String OCF_TIMEOUT = "OCF_Timeout";
    public static String OCF_SERVICE_NOT_SUPPORTED = "OCF_ServiceNotSupported";
    public static String OCF_CARD_NOT_SUPPORTED = "OCF_CardNotSupported";
    public static String OCF_RDR_NOT_SUPPORTED = "OCF_ReaderNotSupported";
    public static String OCF_NOSUCH_PROPERTY = "OCF_NoSuchProperty";
    public static String OCF_NOT_VALID_CARD = "OCF_InvalidCard";
    public static String OCF_VERIFY_ERROR = "OCF_VerifyError";
    public static String OCF_UNAUTHORIZED_ACCESS = "OCF_UnauthorizedAccess";
    public static String OCF_NO_CARDS_CONFIGURED = "OCF_NoCardsConfigured";
    public static String OCF_NO_READERS_CONFIGURED = "OCF_NoReadersConfigured";

    // OCF Authenticate Return Values
    public static String OCFAUTH_UNSUPPORTED = "OCF_UnsupportedAuthMech";
    public static String OCFAUTH_OP = "OCF_AuthOp";
    public static String OCFAUTH_ENTER_PIN = "OCF_EnterPin";
    public static String OCFAUTH_VALIDATE_PASSWORD = "OCF_ValidatePassword";
    public static String OCFAUTH_GET_PASSWORD = "OCF_GetPassword";
    public static String OCFAUTH_ENTER_USERNAME = "OCF_EnterUserName";
    public static String OCFAUTH_ENTER_PASSWORD = "OCF_EnterPassword";
    public static String OCFAUTH_INVALID_PASSWORD = "OCF_InvalidPassword";
    public static String OCFAUTH_INVALID_PIN = "OCF_InvalidPin";
    public static String OCFAUTH_FAILURE = "OCFAuth_Failed";
    public static String OCFAUTH_SUCCESS = "OCFAuth_Success";

    // waitForCard Constant
    public static String OCF_WaitForCardSpec_DefaultAID = "WaitForCardSpec_DefaultAID";
    public static String OCF_WaitForCardSpec_AnyAID = "WaitForCardSpec_AnyAID";
    public static String OCF_WaitForCardSpec_AnyReader = "WaitForCardSpec_AnyReader";
    public static String OCF_WaitForCardSpec_DefaultReader = "WaitForCardSpec_DefaultReader";
    public static String OCF_WaitForCardSpec_AnyCard = "WaitForCardSpec_AnyCard";
    public static String OCF_WaitForCardSpec_DefaultCard = "WaitForCardSpec_DefaultCard";

    // OCF Wait Conditions
    public static int OCF_NOBLOCK = 1;

    // Default UIDS
    public static String ROOT_USER = "0";
    /**
     * OpenCardHandler.respond(Request) passes this as the uid when the HTTP request carries no
     * user identity. ROOT_USER holds uid 0.
     */
    public static String NO_UID_AVAILABLE = "-1";

    // to get the resource bundle for all messages across OCF
    // modules
    private static final String BASE_BUNDLE_NAME = "OCFMessages";

    // local constants to get Locale for the messages.
    public static String LANGUAGE = "ocf.server.language";
    /**
     * initLocale reads these two property keys, passing ENGLISH and USA as their defaults.
     */
    public static String COUNTRY = "ocf.server.country";
    public static String ENGLISH = "en";
    public static String USA = "US";

    /**
     * Tries two lookups in turn and returns the first bundle found. It throws
     * MissingResourceException only when both lookups fail.
     */
    public static ResourceBundle getMessageBundle(Locale locale)
	throws Exception
    {
	ResourceBundle rb = null;

	// Get the resource bundle in the desired locale
	try {
	    URL[] sources = new URL[1];
	    // Both exceptions below are swallowed, so rb stays null and the classpath lookup that
	    // follows gets a chance.
	    sources[0] = new URL("file:/usr/share/lib/locale/");

	    // Read the resource bundle from the system locale directory
	    rb = ResourceBundle.getBundle(BASE_BUNDLE_NAME, locale,
					  new URLClassLoader(sources));
	} catch (MalformedURLException ex) {
	}
	catch (MissingResourceException exc) {
	}

	// The second lookup uses the caller's class loader. If it also fails, a note goes to stderr
	// and the same exception is rethrown.
	if (rb == null) {
	    try {
		// Read the bundled resource bundle properties entries
		rb = ResourceBundle.getBundle(BASE_BUNDLE_NAME, locale);
	    }
	    catch (MissingResourceException e) {
		System.err.println("Missing resource bundle ``" +
				   "/usr/share/lib/locale/" + "OCFMessages'' " +
				   "for locale ``" + locale + "''; " +
				   "trying default...");
		throw e;
	    }
	}
	return rb;
    }

    /**
     * Always returns a non-null Locale. The properties are used when they can be read, and the JVM
     * default locale is used otherwise.
     */
    public static Locale initLocale()
	throws Exception
    {
	Locale locale = null;
	String lang = null;
	String country = null;

	try {
	    lang = OCFUtils.getProperty(LANGUAGE, ENGLISH);
	    country = OCFUtils.getProperty(COUNTRY, USA);
	}
	catch (Exception e) {
	    // Any failure while reading either property gives the JVM default locale rather than
	    // en_US.
	    locale = Locale.getDefault();
	    return locale;
	}

	// For example, language "fr" and country "CA" give the Locale fr_CA; with neither property
	// set, the defaults give en_US.
	locale = new Locale(lang, country);
	return locale;
    }
}
