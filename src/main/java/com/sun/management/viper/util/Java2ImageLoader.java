package com.sun.management.viper.util;

import java.security.AccessController;

import javax.swing.ImageIcon;

/**
 * This is a wrapper class for Java2 method calls to
 * load image files as ImageIcon objects.
 *
 */
public class Java2ImageLoader {

    private static PrivilegedImageLoader pil = null;

    /**
     * One shared loader is reused. setParams must run right before doPrivileged, which loads the
     * image with the parameters set last.
     */
    static synchronized ImageIcon loadImageIcon(String imageFile, Class c) {

        if (pil == null) {
            pil = new PrivilegedImageLoader();
        }
        pil.setParams(imageFile, c);
        return (ImageIcon)AccessController.doPrivileged(pil);

    }

}
