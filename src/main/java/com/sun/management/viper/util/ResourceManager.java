package com.sun.management.viper.util;

import com.sun.management.viper.console.VConsoleProperties;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * Utility class used to enforce the use of resource bundles
 * for UI components.
 *
 */

public class ResourceManager implements PropertyChangeListener {

    /**
     * Identifies the current platform-specific resource file
     * used to get toolkit values such as fonts, size and color
     */
    protected static ResourceBundle toolkitBundle = null;
    protected static String toolkitBundleName =
                        "com.sun.management.viper.resources.ConsoleResources";
    protected static Locale currentLocale = null;

    protected VConsoleProperties properties = null;

    /**
     * Set true only by setProperties with a non-null argument, not by seedValues.
     */
    public static boolean isSeeded = false;

    public static Font menuFont = null;
    public static Color menuColor = null;
    public static Font labelFont = null;
    public static Color labelColor = null;
    public static Font bodyFont = null;
    public static Color bodyColor = null;
    public static Color sunBlue = null;
    public static Color reallyLightGray = null;


    /**
     * The bundle must be loaded before seedValues reads its entries.
     */
    public ResourceManager() {
        reloadBundle(Locale.getDefault());
        seedValues();
    }

    /**
     * Loads the default resource bundle for the default locale without
     * building a ResourceManager, for programs without a console; with
     * fonts true the fonts and colors are read from it too.
     */
    public static void seed(boolean fonts) {
        if (fonts) {
            new ResourceManager();
            return;
        }
        try {
            currentLocale = Locale.getDefault();
            toolkitBundle = ResourceBundle.getBundle(toolkitBundleName, currentLocale);
        } catch (Exception e) {
        }
    }

    /**
     * Loads the resource bundle associated with the class specified,
     * and returns it. The current locale is used to select the bundle
     *
     * @param bundleName the full package name of the bundle to be loaded
     * @param c the class used to retrieve the classloader
     * @return the resource bundle loaded
     */
    public static ResourceBundle getBundle(String bundleName, Class c) {
        // Null arguments and any lookup failure both give null. Until a ResourceManager is
        // constructed, currentLocale is null, so the lookup throws and null is returned.
        if ((bundleName == null) || (c == null)) {
            return null;
        }

        ResourceBundle rb = null;

        try {
            rb = ResourceBundle.getBundle(bundleName,
                                            currentLocale,
                                            c.getClassLoader());
        } catch (Exception e) {
        }

        return rb;
    }

    public static Locale getCurrentLocale() {
        return currentLocale;
    }


    /**
     * Null when no toolkit bundle is loaded; the keys include those of parent bundles.
     */
    public static Enumeration getKeys() {
        Enumeration e = null;
        if (toolkitBundle != null) {
            try {
                e = toolkitBundle.getKeys();
            } catch (Exception ex) {
            }
        }
        return e;
    }

    /**
     * Return an enumeration of the keys contained in
     * a ResourceBundle and its parent bundles.
     *
     * @return an enumeration of the keys
     */
    public static Enumeration getKeys(ResourceBundle bundle) {
        Enumeration e = null;
        if (bundle != null) {
            try {
                e = bundle.getKeys();
            } catch (Exception ex) {
            }
        }
        return e;
    }

    public static Locale getLocale() {
        Locale l = null;
        if (toolkitBundle != null) {
            try {
                l = toolkitBundle.getLocale();
            } catch (Exception e) {
            }
        }
        return l;
    }

    public static Locale getLocale(ResourceBundle bundle) {
        Locale l = null;
        if (bundle != null) {
            try {
                l = bundle.getLocale();
            } catch (Exception e) {
            }
        }
        return l;
    }

    /**
     * Builds the directory name for one fallback level. For language "en", country "US" and
     * variant "WIN": level 0 gives "en_US_WIN", 1 gives "en_US", 2 gives "en", and any higher
     * level gives "C". Returns null while currentLocale is unset.
     */
    protected static String getLocaleSuffix(int level) {

        if (currentLocale == null) {
            return null;
        }

        if (level == 0) {
            return new StringBuffer(currentLocale.getLanguage()) .append("_")
                                                            .append(currentLocale.getCountry()).append("_")
                                                            .append(currentLocale.getVariant()).toString();
        } else if (level == 1) {
            return new StringBuffer(currentLocale.getLanguage())
                                                            .append("_")
                                                            .append(currentLocale.getCountry()).toString();
        } else if (level == 2) {
            return currentLocale.getLanguage();
        } else {
            return "C";
        }
    }

    /**
     * Retrieve an image icon that has been localized. This method depends on
     * the current locale, defined by the variable currentLocale.
     * The current locale consists of 3 pieces of information,
     * the language, country and variant.
     * If any of these are null or empty, this routine simplifies its search to
     * try to find icons that match the remaining pieces of information.
     * Localized files are expected in a directory named after the
     * locale, i.e. en_US_WIN, falling back to "C".
     *
     * @param relativePath the path appended to the locale directory
     * @param toolClass the class used for retrieving as resource
     * @return the localized ImageIcon or null if none found
     */


    public static ImageIcon getLocalizedImageIcon(String relativePath, Class toolClass) {


        // currentLocale must already be set, or the getVariant call below throws
        // NullPointerException.
        if (relativePath == null) {
            return null;
        }

        ImageIcon icon = null;
        // Each empty locale part skips one level. With only language "en", startLevel is 2, so
        // "en/" + relativePath is tried, then "C/" + relativePath.
        int startLevel = 0;

        String variant = currentLocale.getVariant();
        if ((variant == null) || (variant.length() == 0)) {
            startLevel++;
        }

        String country = currentLocale.getCountry();
        if ((country == null) || (country.length() == 0)) {
            startLevel++;
        }

        // The search stops at the first hit. "C" at level 3 is the last fallback, so null is
        // returned only when no level has the file.
        for (int level = startLevel; level < 4; level++) {
            String localeSuffix = getLocaleSuffix(level);
            String tempPath = new StringBuffer(localeSuffix)
                                                    .append("/")
                                                    .append(relativePath).toString();
            // A null result moves the search on to the next, more general directory.
            icon = ConsoleUtility.loadImageIcon(tempPath, toolClass);
            if (icon != null) {
                break;
            }
        }

        return icon;

    }

    /**
     * Retrieve a raw file that has been localized. This method depends on
     * the current locale, defined by the variable currentLocale.
     * The current locale consists of 3 pieces of information,
     * the language, country and variant.
     * If any of these are null or empty, this routine simplifies its search to
     * try to find files that match the remaining pieces of information.
     * Localized files are expected in a directory named after the
     * locale, i.e. en_US_WIN, falling back to "C".
     *
     * @param relativePath the path appended to the locale directory
     * @param toolClass the class used for retrieving as resource
     * @return the localized file contents or null if none found
     */

    public static byte[] getLocalizedRawFile(String relativePath, Class toolClass) {


        if (relativePath == null) {
            return null;
        }

        byte[] contents = null;
        int startLevel = 0;

        String variant = currentLocale.getVariant();
        if ((variant == null) || (variant.length() == 0)) {
            startLevel++;
        }

        String country = currentLocale.getCountry();
        if ((country == null) || (country.length() == 0)) {
            startLevel++;
        }

        // Same fallback order as getLocalizedImageIcon.
        for (int level = startLevel; level < 4; level++) {
            String tempPath = new StringBuffer( getLocaleSuffix(level) )
                                                        .append("/")
                                                        .append(relativePath).toString();
            contents = ConsoleUtility.loadRawFile(tempPath, toolClass);
            if (contents != null) {
                break;
            }
        }

        return contents;

    }

    /**
     * Retrieve a text file that has been localized. This method depends on
     * the current locale, defined by the variable currentLocale.
     * The current locale consists of 3 pieces of information,
     * the language, country and variant.
     * If any of these are null or empty, this routine simplifies its search to
     * try to find files that match the remaining pieces of information.
     * Localized files are expected in a directory named after the
     * locale, i.e. en_US_WIN, falling back to "C".
     *
     * @param relativePath the path appended to the locale directory
     * @param toolClass the class used for retrieving as resource
     * @return a String containing the file's contents, or null if
     *         no file could be found
     */

    public static String getLocalizedTextFile(String relativePath, Class toolClass) {


        if (relativePath == null) {
            return null;
        }

        String contents = null;
        int startLevel = 0;

        String variant = currentLocale.getVariant();
        if ((variant == null) || (variant.length() == 0)) {
            startLevel++;
        }

        String country = currentLocale.getCountry();
        if ((country == null) || (country.length() == 0)) {
            startLevel++;
        }

        for (int level = startLevel; level < 4; level++) {
            String localeSuffix = getLocaleSuffix(level);
            String tempPath = new StringBuffer(localeSuffix)
                                                        .append("/")
                                                        .append(relativePath).toString();
            // A null encoding is passed through to ConsoleUtility.loadTextFile.
            contents = ConsoleUtility.loadTextFile(tempPath, toolClass, null);
            if (contents != null) {
                break;
            }
        }

        return contents;

    }

    /**
     * Retrieve a text file that has been localized. This method depends on
     * the current locale, defined by the variable currentLocale.
     * The current locale consists of 3 pieces of information,
     * the language, country and variant.
     * If any of these are null or empty, this routine simplifies its search to
     * try to find files that match the remaining pieces of information.
     * Localized files are expected in a directory named after the
     * locale, i.e. en_US_WIN, falling back to "C".
     *
     * @param relativePath the path appended to the locale directory
     * @param toolClass the class used for retrieving as resource
     * @param encoding the encoding used to load the file, e.g.
     *                 UTF-16, UTF-8, etc. null uses the default JVM
     *                 encoding value.
     * @return a String containing the file's contents, or null if
     *         no file could be found
     */

    public static String getLocalizedTextFile(String relativePath, Class toolClass, String encoding) {


        if (relativePath == null) {
            return null;
        }

        String contents = null;
        int startLevel = 0;

        String variant = currentLocale.getVariant();
        if ((variant == null) || (variant.length() == 0)) {
            startLevel++;
        }

        String country = currentLocale.getCountry();
        if ((country == null) || (country.length() == 0)) {
            startLevel++;
        }

        // Same fallback order as getLocalizedImageIcon, with the caller's encoding.
        for (int level = startLevel; level < 4; level++) {
            String localeSuffix = getLocaleSuffix(level);
            String tempPath = new StringBuffer(localeSuffix)
                                                        .append("/")
                                                        .append(relativePath).toString();
            contents = ConsoleUtility.loadTextFile(tempPath, toolClass, encoding);
            if (contents != null) {
                break;
            }
        }

        return contents;

    }

    /**
     * Gets an object for the given key from the default resource bundle
     * @param key the key for the desired object
     * @return the desired object
     */
    public static Object getObject(String key) {
        // Never returns null. A missing bundle, key or entry is logged and gives the string "m:" +
        // key, e.g. "m:Title" or "m:null". A caller that casts the result to another type then
        // gets a ClassCastException.
        Object o = null;

        if ((toolkitBundle != null) && (key != null)) {
            try {
                o = toolkitBundle.getObject(key);
            } catch (Exception e) {
            }
        }

        if (o != null)
            return o;

        System.err.println(new StringBuffer("missing resource:").append(key).toString());

        return new StringBuffer("m:").append(key).toString();
    }

    /**
     * Gets an Object for the given key from the given resource bundle
     * @param key the key for the desired object
     * @param bundle the resource bundle
     * @return the desired object
     */
    public static Object getObject(String key, ResourceBundle bundle) {
        // Same "m:" + key result as getObject(String), but nothing is logged.
        Object o = null;

        if ((bundle != null) && (key != null)) {
            try {
                o = bundle.getObject(key);
            } catch (Exception e) {
            }
        }

        if (o != null) {
            return o;
        } else {
            return new StringBuffer("m:").append(key).toString();
        }

    }

    /**
     * Never returns null. A missing entry is logged and gives "m:" + key.
     */
    public static String getString(String key) {
        String v = null;
        if ((toolkitBundle != null) && (key != null)) {
            try {
                v = toolkitBundle.getString(key);
            } catch (Exception e) {
            }
        }
        if (v != null) {
            return v;
        }

        System.err.println(new StringBuffer("missing resource:").append(key).toString());

        return new StringBuffer("m:").append(key).toString();
    }

    /**
     * Gets a String for the given key from the given resourcebundle
     * @param key the key for the desired string
     * @param bundle the resource bundle
     * @return the desired string
     */
    public static String getString(String key, ResourceBundle bundle) {
        // A missing entry gives "m:" + key without logging.
        if ((bundle != null) && (key != null)) {
            try {
                return bundle.getString(key);
            } catch (Exception e) {
            }
        }
        return new StringBuffer("m:").append(key).toString();
    }

    /**
     * Gets a String array for the given key from the default resource bundle
     * @param key the key for the desired string array
     * @return the desired string array
     */
    public static String[] getStringArray(String key) {
        // Unlike getString, a missing entry gives null after logging, so callers must check for
        // null.
        String[] a = null;
        if ((toolkitBundle != null) && (key != null)) {
            try {
                a = toolkitBundle.getStringArray(key);
            } catch (Exception e) {
            }
        }
        if (a != null) {
            return a;
        }

        System.err.println(new StringBuffer("missing resource:").append(key).toString());
        return null;
    }

    /**
     * Gets a String array for the given key from the given resource bundle
     * @param key the key for the desired string array
     * @param bundle the resource bundle
     * @return the desired string array
     */
    public static String[] getStringArray(String key, ResourceBundle bundle) {
        // Null on any failure, with no logging.
        String[] a = null;
        if ((bundle != null) && (key != null)) {
            try {
                a = bundle.getStringArray(key);
            } catch (Exception e) {
            }
        }
        return a;
    }


    /**
     * Handles property values that have changed and might be used
     * as system default values in classes such as icons, fonts, and colors.
     * If these values are changed at runtime, these subclasses are
     * notified of the change and can update their visual representations.
     *
     * @param pce The property change event that was fired
     */
    public void propertyChange(PropertyChangeEvent pce) {

        // Names not listed are ignored. A null name or a value of the wrong type throws inside the
        // try, which leaves the field unchanged. A locale change reloads the bundle but does not
        // seed the fonts and colors again. sunBlue and reallyLightGray are set only by seedValues.
        String key = pce.getPropertyName();

        try {
            if (key.equals("vconsole.locale")) {
                Locale loc = (Locale)pce.getNewValue();
                reloadBundle(loc);
            } else if (key.equals("vconsole.menufont")) {
                menuFont = (Font)pce.getNewValue();
            } else if (key.equals("vconsole.menucolor")) {
                menuColor = (Color)pce.getNewValue();
            } else if (key.equals("vconsole.labelfont")) {
                labelFont = (Font)pce.getNewValue();
            } else if (key.equals("vconsole.labelcolor")) {
                labelColor = (Color)pce.getNewValue();
            } else if (key.equals("vconsole.bodyfont")) {
                bodyFont = (Font)pce.getNewValue();
            } else if (key.equals("vconsole.bodycolor")) {
                bodyColor = (Color)pce.getNewValue();
            }
        } catch (Exception e) {
        }

    } // propertyChange()

    /**
     * currentLocale is assigned before the lookup. If loading fails, currentLocale holds loc while
     * toolkitBundle keeps the previous bundle. A null loc makes getBundle throw, leaving
     * currentLocale null.
     */
    protected void reloadBundle(Locale loc) {

        try {
            currentLocale = loc;
            // This two-argument form uses the class loader of ResourceManager.
            toolkitBundle = ResourceBundle.getBundle(toolkitBundleName, loc);
        } catch (Exception e) {
        }

    } // reloadBundle()

    /**
     * One try covers all eight reads in this order. A missing key or a wrong type stops the rest,
     * so later fields keep their earlier values, which are null on the first call.
     */
    protected void seedValues() {
        if (toolkitBundle != null) {
            try {
                menuFont = (Font)toolkitBundle.getObject("MenuFont");
                menuColor = (Color)toolkitBundle.getObject("MenuColor");
                labelFont = (Font)toolkitBundle.getObject("LabelFont");
                labelColor = (Color)toolkitBundle.getObject("LabelColor");
                bodyFont = (Font)toolkitBundle.getObject("BodyFont");
                bodyColor = (Color)toolkitBundle.getObject("BodyColor");
                sunBlue = (Color)toolkitBundle.getObject("sunBlue");
                reallyLightGray = (Color)toolkitBundle.getObject("reallyLightGray");
            } catch (Exception e) {
            }
        }
    } // seedValues()

    public void setProperties(VConsoleProperties props) {

        properties = props;

        if (properties != null) {
            properties.addPropertyChangeListener(this);
            try {
                Locale loc = (Locale)properties.getPropertyObject("vconsole.locale");
                // This compares references, so an equal but distinct Locale still causes a reload.
                if ((currentLocale == null) || (currentLocale != loc)) {
                    reloadBundle(loc);
                }
            } catch (Exception e) {
            }
            // Set even if reading the locale or reloading the bundle failed.
            isSeeded = true;
        }

    } // setProperties()

} // ResourceManager
