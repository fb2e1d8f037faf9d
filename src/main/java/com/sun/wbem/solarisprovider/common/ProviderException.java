/*
 * Exception whose message is a resource-bundle key rather than text. Arguments are collected in
 * order, and getLocalizedMessage looks up the key's pattern for a locale and fills it with
 * MessageFormat, falling back to the key itself when lookup fails. formatForLogging flattens
 * bundle name, key and arguments into one delimited string, and parseLogStr rebuilds a
 * ProviderException from such a string.
 */
package com.sun.wbem.solarisprovider.common;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is the base class for all Provider related exceptions.
 * These exceptions can carry strings/values along that can be inserted into
 * a resource-bundle defined string for exception message processing flexibility.
 *
 */



public class ProviderException extends Exception {


        /**
         * Client constructor for this class
         */
        public ProviderException(String aStr) {
            // The string is kept as a bundle key; getLocalizedMessage turns it into text.
            super(aStr);
        }


        /**
         * Client constructor for this class
         */
        public ProviderException(String msgId, String[] msgParms) {
            super(msgId);
            // A null array throws NullPointerException here; past ten entries the rest are
            // dropped.
            for (int i = 0; i < msgParms.length; i++) {
                addArg(msgParms[i]);
            }
        }


        /**
         * Client constructor for this class
         */
        public ProviderException(String aStr, Exception e) {
            super(aStr);
            // The cause is stored only in subexcept, not given to the superclass, so
            // printStackTrace prints it separately.
            subexcept = e;
        }


        public void addArg(Object arg) { addNextArg(arg); }


        public void addArg(String arg) { addNextArg(arg); }


        public void addArg(Integer arg) { addNextArg(arg); }


        public void addArg(Long arg) { addNextArg(arg); }


        public void addArg(Date arg) { addNextArg(arg); }


        public String getMessage() {
                // Formats with an empty-language, empty-country locale rather than the default one
                // used by getLocalizedMessage().
                return getLocalizedMessage(new Locale("",""));
        }

        public String getLocalizedMessage() {
                return getLocalizedMessage(Locale.getDefault());
        }

        public String getLocalizedMessage(Locale loc) {
                // super.getMessage() returns the raw key; calling the overridden getMessage here
                // would recurse.
                String rv = super.getMessage();

                int numargs = 0;
                if (subargs != null) numargs = subargs.size();
                Object[] args = new Object[numargs];
                for (int i = 0; i < args.length; i++)
                        args[i] = subargs.elementAt(i);

                // If the pattern is malformed, or an argument doesn't suit its format type, the
                // exception is swallowed and the raw key is returned.
                try {
                        MessageFormat mf = new MessageFormat(getPattern(rv, loc),
                                (loc != null) ? loc : Locale.getDefault());
                        // For key EXCOM_BPF with a pattern holding {0} and one path argument, the
                        // path is inserted at {0}; a key with no bundle entry is itself used as
                        // the pattern.
                        rv = mf.format(args);
                } catch (Exception ex) {
                }

                return rv;
        }


        public boolean isImbeddedException() { return (subexcept != null); }



        public Exception getImbeddedException() { return subexcept; }


        public String toString() {
                String rv = getClass().getName();
                String msg = getLocalizedMessage();
                if (msg != null) rv = rv.concat(": ").concat(msg);
                return rv;
        }


        public void printStackTrace() {
                super.printStackTrace();
                if (subexcept != null)
                   subexcept.printStackTrace();
        }

    
        
        
        


        /**
         * Yields bundle, key, then each argument's toString(), joined by SEPARATOR: bundle B, key
         * K, argument a gives "B&!$K&!$a". A null argument throws NullPointerException.
         */
        public String formatForLogging() {
                String rv = "";
                String bundle = getBundleName();
                rv = bundle.concat(SEPARATOR);
                rv = rv.concat(super.getMessage());

                if (subargs != null) {
                        for (int i = 0; i < subargs.size(); i++) {
                                rv = rv.concat(SEPARATOR);
                                Object obj = subargs.elementAt(i);
                                rv = rv.concat(obj.toString());
                        }
                }
                return rv;
        }


        /**
         * Returns null for a null string or fewer than two tokens. StringTokenizer treats each of
         * &, ! and $ as a delimiter on its own and skips empty tokens, so an argument containing
         * those characters comes back split. Rebuilt arguments are Strings, and the bundle is set
         * explicitly on the base class.
         */
        public static ProviderException parseLogStr(String aStr) {
                ProviderException rv = null;
                StringTokenizer st = null;

                if (aStr != null)
                    st = new StringTokenizer(aStr, SEPARATOR, false);
                if (st != null) {
                        String bundle = null;
                        String msgId  = null;
                        try {
                                bundle = st.nextToken();
                                msgId  = st.nextToken();
                        } catch (NoSuchElementException ex) {
                                return rv;
                        }
                        rv = new ProviderException(msgId);
                        rv.setBundleName(bundle);

                        while (st.hasMoreTokens()) {
                                String arg = null;
                                try {
                                        arg = st.nextToken();
                                        rv.addArg(arg);
                                } catch (NoSuchElementException ex) {
                                        return rv;
                                }
                        }
                }

                return rv;
        }


        public void setBundleName(String s) { bundleName = s; }


        /**
         * Subclasses may override this to fix their own bundle.
         */
        protected String getBundleName() {
                String rv = "";
                if (bundleName == null) {
                        rv = "com.sun.wbem.solarisprovider.common.Exceptions";
                } else {
                        rv = bundleName;
                }
                return rv;
        }


        protected String bundleName = null;
        private static final String SEPARATOR = "&!$";


        private void addNextArg(Object arg) {
                if (subargs == null)
                        subargs = new Vector();
                // Arguments past MSG_MAX_ARGS are silently ignored.
                if (subargs.size() < MSG_MAX_ARGS)
                        subargs.addElement(arg);
        }


       private String getPattern(String resId, Locale locale) {
                ResourceBundle rb  = null;
                String rv  = null;
                if (locale == null)
                        locale = Locale.getDefault();

                String bname = getBundleName();

                try {
                    // A bundle that isn't a PropertyResourceBundle fails this cast and falls
                    // through to the catch.
                    rb = (PropertyResourceBundle)
                        ResourceBundle.getBundle(bname, locale);
                    rv = rb.getString(resId);
                } catch (Exception e) {
                    // A missing bundle or key makes the key itself the pattern.
                    rv = resId;
                }

                return rv;
        }


        private static final int    MSG_MAX_ARGS = 10;
        private Vector subargs   = null;
        private Exception subexcept = null;
}
