/*
 * Defines an exception for the WBEM client proxy code. It carries a message string and up to four
 * string arguments, and supplies a resource bundle name and class loader through two overridden
 * protected hooks of AdminException.
 */
package com.sun.admin.diskmgr.client.WBEMClient;

import com.sun.admin.cis.common.AdminException;

public class ClientProxyException extends AdminException {

        public ClientProxyException(String msg) {
                super(msg);
        }

        /**
         * Each argument goes through addArg in parameter order, so a1 is always added before a2,
         * a3 and a4.
         */
        public ClientProxyException(String msg, String a1) {
                super(msg);
                addArg(a1);
        }

        public ClientProxyException(String msg, String a1, String a2) {
                super(msg);
                addArg(a1);
                addArg(a2);
        }

        public ClientProxyException(String msg, String a1, String a2, String a3) {
                super(msg);
                addArg(a1);
                addArg(a2);
                addArg(a3);
        }

        public ClientProxyException(String msg, String a1, String a2, String a3, String a4) {
                super(msg);
                addArg(a1);
                addArg(a2);
                addArg(a3);
                addArg(a4);
        }

        protected String getBundleName() {
                return "com.sun.admin.diskmgr.client.WBEMClient.resources.Exceptions";
        }

        /**
         * Class.getClassLoader can throw a SecurityException when permission is denied, so any
         * exception here falls back to the system class loader instead of failing the lookup.
         */
        protected ClassLoader getResourceClassLoader() {
                try {
                        return getClass().getClassLoader();
                } catch (Exception e) {
                        return ClassLoader.getSystemClassLoader();
                }
        }
}
