package com.sun.wbem.wdr;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Resource Messaging.  This class fetches locale specific messages from
 * the resource bundle called WDRMessages in the classpath.
 */
class ResourceMessage {

    // ---------------------
    // --- static data   ---
    // ---------------------

    /**
     * All messages are located in resource bundle
     */
    private static ResourceBundle messages =
        ResourceBundle.getBundle("WDRMessages", Locale.getDefault());

    /**
     * Not instantiable; all methods are static.
     */
    private ResourceMessage () { }

    /**
     * Retrieve a message from the resource bundle given a key
     * into that bundle.
     *
     * @param key a String key
     * @return String message from the bundle
    */
    public static String getMsg (String key) {
        // The bundle is loaded once, for the default locale, when the class initializes; an
        // unknown key makes getString throw MissingResourceException.
        return(messages.getString(key));
    }

    /**
     * Retrieve a message from the resource bundle given a key
     * into that bundle and replacement values for this format.
     *
     * @param key a String key
     * @param args the replacement values for the format
     * @return String message from the bundle
    */
    public static String getMsg (String key, Object [] args) {

        // get format message from resource bundle
        String localFormat = messages.getString(key);

        // create locale-specific message based on supplied parameters
        String localMsg = MessageFormat.format(localFormat, args);

        // Placeholders {0}, {1}, ... in the bundle text take args in order; ConfigFile passes the
        // file name as args[0].
        return(localMsg);
    }
}
