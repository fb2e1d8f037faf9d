package com.sun.management.viper.util;

import java.security.AccessController;

/**
 * This is a wrapper class for Java2 method calls to
 * load files.
 *
 */
public class Java2FileLoader {

    private static PrivilegedFileLoader pil = null;

    /**
     * One shared loader is reused. Its parameters are set just before each doPrivileged call, so
     * these two steps must stay together and in this order.
     */
    static synchronized byte[] loadFile(String file, Class c) {

        if (pil == null) {
            pil = new PrivilegedFileLoader();
        }
        pil.setParams(file, c);
        return (byte[])AccessController.doPrivileged(pil);

    }

}
