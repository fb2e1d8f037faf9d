/*
 * Shared helpers for the command tools: initLocale builds a Locale from language and country
 * properties read through a Smartcard, getMessageBundle loads the OCFMessages bundle for that
 * locale, and inputStreamToByteArray reads a stream fully into memory. The tools call initLocale
 * first and pass its result to getMessageBundle.
 */
package com.sun.opencard.cmd;

import com.sun.smartcard.Smartcard;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CmdUtils
{
	public void CmdUtils()
	{}

	private final static String BASE_BUNDLE_NAME = "OCFMessages";
        // For messages that come with OCF
        private final static String OCFMSG_LOCALE_DIR = 
			"/usr/share/lib/locale/com/sun/opencard/cmd/";

        public static String LANGUAGE = "language";
        public static String COUNTRY = "country";
        public static String ENGLISH = "en";
        public static String USA = "US";

        /**
         * Looks first in the fixed locale directory through a URLClassLoader and, only if no
         * bundle is found there, falls back to the default class loader; a
         * MissingResourceException from the fallback reaches the caller.
         */
        public static ResourceBundle getMessageBundle(Locale locale)
                throws Exception
        {
                ResourceBundle messages = null;

                try {
                        // try to load user specified locale first
                        URL myURL = new URL("file:" + OCFMSG_LOCALE_DIR);
                        URL[] urls = { myURL };
                        // The directory URL ends in a slash, which URLClassLoader needs in order
                        // to treat it as a directory rather than a JAR.
                        ClassLoader ocfMsgLoader = new URLClassLoader(urls);
                        messages = ResourceBundle.getBundle(BASE_BUNDLE_NAME,
                                                locale, ocfMsgLoader);
                } catch (MalformedURLException e) {
                        // will not happen....
                } catch (MissingResourceException e) {
                        try {
                                // try to load default implementation of locale
                                messages = ResourceBundle.getBundle(
                                                BASE_BUNDLE_NAME, locale);
                        } catch (MissingResourceException f) {
                                throw f;
                        }
                }

                return messages;
        }

        /**
         * Any exception while opening the card or reading either property yields
         * Locale.getDefault(), after the card, if it was created, is cleaned up.
         */
        public static Locale initLocale()
		throws Exception
        {
                Smartcard card = null;
                String language = null;
                String country = null;

                try {
     			card = new Smartcard();
                        language = card.getProperty(LANGUAGE);
                        country = card.getProperty(COUNTRY);
                } catch (Exception e) {
                        if (card != null)
                                card.cleanup();
                        return(Locale.getDefault());
                }
                card.cleanup();
                return(new Locale(language, country));
        }
	
	/**
	 * Grows the result by allocating a new array for each chunk read and copying the old bytes,
	 * then the new ones; returns null, not an empty array, when the stream gives no bytes.
	 */
	public static byte[] inputStreamToByteArray (InputStream in) 
				throws IOException {
		int bytesRead;
		byte[] buf = new byte [1024];
		byte[] out = null;
		BufferedInputStream bis = new BufferedInputStream(in);

		while ((bytesRead = bis.read(buf)) > 0) {
			int j = 0;
			byte[] temp = null;
			if (out != null) {
				// Example: reads of 1024 then 476 bytes make temp 1500 long, with the old bytes at
				// 0..1023 and the new chunk starting at j = 1024.
				temp = new byte[bytesRead+out.length];
				j = out.length;
				for (int i=0; i < j; i++) {
					temp[i] = out[i];
				}
			} else {
				temp = new byte[bytesRead];
			}

			for (int i=0; i<bytesRead; i++) {
				temp[i+j] = buf[i];
			}
			out = temp;
		}
		return out;
	}
}
