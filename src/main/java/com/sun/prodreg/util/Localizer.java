/*
 * Replaces "<L bundle.key>" tags in text with strings from resource bundles. resolve scans the
 * text for tags, resolveTag splits each tag into a type and its data, and localize splits the data
 * at its last dot into a bundle name and a key. A bundle name with no dot is combined with each
 * registered package prefix in turn. Loaded bundles are cached in a static Hashtable under their
 * full names, and the static state is shared by every caller in the JVM.
 */
package com.sun.prodreg.util;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localize strings.
 */

public class Localizer {
    
    // Hashtable of active resource bundles
    private static Hashtable resourcebundles = new Hashtable();

    // list of package names which may contain localization strings
    private static String[] resourcePackages = null;

    /**
     * Packages are searched in the order they were added, and duplicates are kept.
     */
    public static synchronized void addResourcePackage(String bundle) {
        if ( resourcePackages == null ) {
            String[] tmp = new String[1];
            tmp[0] = bundle;
            resourcePackages = tmp;
        } else {
            String[] tmp = new String[resourcePackages.length+1];
            System.arraycopy(resourcePackages, 0, tmp, 0,
                 resourcePackages.length);
            tmp[tmp.length-1] = bundle;
            resourcePackages = tmp;
        }
    }
 
    /**
     * A name with a dot is taken as a full bundle name and yields null if the bundle is missing. A
     * plain name first checks the cache under each prefix, then tries to load it. For example,
     * with packages {"a.b","c"}, "Res" tries "a.b.Res" and then "c.Res".
     */
    private static synchronized ResourceBundle getResourceBundle(String theBundle) throws RuntimeException {

        ResourceBundle bnd = null;

        // The check is > 0, so a name that starts with a dot, such as ".Res", is treated as a
        // plain name.
        if ( theBundle.indexOf(".") > 0 ) {
            // We have been passed a fully qualified package name
        
            // if in the resourcebundles hashtable grab it from
            // there.
            String resourcePkg = theBundle;
            if ( resourcebundles.containsKey(resourcePkg) ) {
                 return (ResourceBundle)resourcebundles.get(resourcePkg);
             }

            try {
                bnd = ResourceBundle.getBundle(resourcePkg);
                resourcebundles.put(resourcePkg,bnd);
            } catch (MissingResourceException e1 ) {
            }
            // A missing bundle returns null here, and localize then throws.
            return bnd;
        } else {
            // We have been passed just the bundle name, need to find
            // the full name.

            if ( resourcePackages == null ) {
                throw new RuntimeException("No registered packages, cannot resolve " + theBundle);
            }

            // Have we seen this bundle before ?
            for (int i = 0; i < resourcePackages.length; i++) {
                String resourceBndl = resourcePackages[i]+"."+theBundle;
                if ( resourcebundles.containsKey(resourceBndl) ) {
                     return (ResourceBundle)resourcebundles.get(resourceBndl);
                 }
            }

            // need to find the full package name for this resource
            // bundle.
            for (int i = 0; i < resourcePackages.length; i++) {
                // Loading tries the packages in order, and a missing bundle moves on to the
                // next registered package.
                String resourceBndl = resourcePackages[i]+"."+theBundle;
                try {
                    bnd = ResourceBundle.getBundle(resourceBndl);
                    resourcebundles.put(resourceBndl,bnd);
                    return bnd;
                } catch(MissingResourceException e1) {
                    // Only a failure on the last registered package is reported; earlier misses
                    // fall through to the next prefix.
                    if ( i == resourcePackages.length - 1 ) {
                        throw new RuntimeException("Could not obtain localization bundled \"" + resourceBndl + "\"" );
                    }
                }
            }
            return null;
        }
    }

    /**
     * Builds language, then "_country", then ".variant". For example, a locale with language "en",
     * country "US" and variant "POSIX" gives "en_US.POSIX". A null locale gives "".
     */
    public static String localeName(Locale locale) {
        String localeStr = new String();
        if ( locale != null ) {
            String part;
            String str;
            str = locale.getLanguage();
            localeStr = str;
            part = locale.getCountry();
            if (part.length() > 0) {
                localeStr = str + "_" + part;
                str = part;
            }
            part = locale.getVariant();
            if (part.length() > 0) {
                localeStr = localeStr + "."+ part;
            }
        } 
        return localeStr;
    }

    /**
     * Resolve a localization tag.
     */
    private static String localize(String tag) throws RuntimeException {
							
        if ( tag == null ) {
            throw new RuntimeException("localize: Invalid reference: " + tag);
        }
		
        String part = null;
        String bundle = null;
        // Splits at the last dot, so "a.b.Res.key" gives bundle "a.b.Res" and key "key". A tag
        // with no dot, or whose only dot is at index 0, is returned unchanged.
        int index = tag.lastIndexOf('.');
        if (index > 0) {
            String res = tag.substring(0,index);
            String key = tag.substring(index+1,tag.length());
			
            ResourceBundle resourceBundle = getResourceBundle(res);
            String value = null;
            if ( resourceBundle != null ) {
                try {
                    return resourceBundle.getString(key);
                } catch ( MissingResourceException e1 ) {
                    throw new RuntimeException("localized string " + res + "." + key +
                              " not found:" + e1.toString());
                }
            } else {
                throw new RuntimeException("resource bundle "+res+" not found");
            }
        } else {
            return tag;
        }
    }

    // Substitute any <L foo.bar....> style tags in the
    // given string.
    public static String resolve(String s) throws RuntimeException {
							
	if ( s == null ) {
            return null;
        }
        int start = 0;
        int end = 0;
        char c;
        int slen = s.length();
        StringBuffer sbuf = new StringBuffer();
		
        // Text outside tags is copied as is. Each '<' up to the next '>' is one tag, so "Hi <L
        // R.k>!" becomes "Hi ", then the value of key k in bundle R, then "!". A '<' inside a tag
        // becomes part of the tag's data.
        for ( int i = 0; i < slen; i++ ) {
            c = s.charAt(i);
            if ( c == '<' ) {
                start = i;
                end = s.indexOf('>',i+1);
                // An unmatched '<' and all text after it are copied as they are.
                if ( end == -1 ) {
                    // problem no '>' found 
                    // This is cool, if the last char in the string
                    // was a < and there was no further escaped data
                    // we'll handle nicely
                    sbuf.append(s.substring(i));
                    break;
                } else {
                    String data = s.substring(start+1,end);
                    sbuf.append(resolveTag(data));
                } 
                // The loop's i++ then moves past the '>'.
                i = end;
            } else {
                sbuf.append(c);
            }
        }
        return sbuf.toString();
    }

    /**
     * Resolves tags first, then fills MessageFormat placeholders such as {0} from a. MessageFormat
     * treats apostrophes as quote characters in the resolved text. If formatting throws
     * NullPointerException, the unformatted text is returned.
     */
    public static String resolve(String s, Object a[]) throws RuntimeException {
        String fmtStr = resolve(s);
        String result = null;
        Format form = new MessageFormat(fmtStr);
        try {
            result = form.format(a);
        } catch ( NullPointerException e) {
            result = fmtStr;
        }
        if ( result == null ) {
            return "***" + s + " --> UNABLE TO RESOLVE ***";
        } else {
            return result;
        }
    }

    /**
     * Splits the tag text into a first word and an optional second word, and ignores anything
     * after that. "L R.k" gives type "L" and data "R.k". A single word such as "R.k" is treated as
     * L data, and an empty tag "<>" resolves to "".
     */
    private static String resolveTag(String data) throws RuntimeException {
        char c;					
        int slen = data.length();
        StringBuffer first = new StringBuffer();
        StringBuffer second = new StringBuffer();
        int i = 0;
        // skipping space
        for ( ; i < slen; i++ ) {
            c = data.charAt(i);
            if ( Character.isWhitespace(c) ) {
                // skipping leading whitespace
            } else {
                // start copying
                first.append(c);
                // The i++ is needed because break skips the loop's own increment; without it this
                // character would be copied again.
                i++;
                break;
            }
        }
        // copying 
        for ( ; i < slen; i++ ) {
            c = data.charAt(i);
            if ( ( c == '>' ) || ( Character.isWhitespace(c) == false ) ) {
                // copying first 
                first.append(c);
            } else {
                // dropping out of copy mode
                i++;
                // Skips the whitespace character that ended the first word.
                break;
            }
        }
        // skipping all whitespace up until end char or >
        for ( ; i < slen; i++ ) {
            c = data.charAt(i);
            if ( Character.isWhitespace(c) ) {
                // skipping whitespace
            } else {
                // start copying
                second.append(c);
                i++;
                break;
            }
        }
        // copying 
        for ( ; i < slen; i++ ) {
            c = data.charAt(i);
            if ( ( c == '>' ) || ( Character.isWhitespace(c) == false ) ) {
                // copying second - as much as possible
                second.append(c);
            } else {
                // dropping out of copy mode
                i++;
                break;
            }
        }
							
        String tagName = first.toString();
        if ( second.length() > 0 ) {
            String tagData = second.toString();
            return resolveTag(tagName,tagData);			
        } else {
            return resolveTag("L", tagName);
        }
    }

    /**
     * The tag type is compared case-insensitively, and "L" is the only type accepted.
     */
    private static String resolveTag(String tagName, String tagData) throws RuntimeException {
        if (tagName.equalsIgnoreCase("L")) {
            return localize(tagData);
        } else {
            throw new RuntimeException("{UNKNOWN TAG TYPE: " + tagName + "' used in <" + tagName + " " + tagData + ">}");
        }
    }
}
