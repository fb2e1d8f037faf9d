package com.sun.management.viper.util;

import java.io.UnsupportedEncodingException;

import javax.swing.ImageIcon;

/**
 * Loads images and files that lie beside a class (as its resources); each gives null when the
 * resource is missing.
 */
public class ConsoleUtility {

    public static ImageIcon loadImageIcon(String path, Class c) {
	return Java2ImageLoader.loadImageIcon(path, c);
    }

    public static byte[] loadRawFile(String path, Class c) {
	return Java2FileLoader.loadFile(path, c);
    }

    /**
     * A null encoding reads the file in the platform's default encoding.
     */
    public static String loadTextFile(String path, Class c, String encoding) {
	byte[] bytes = loadRawFile(path, c);
	if (bytes == null) {
	    return null;
	}
	if (encoding == null) {
	    return new String(bytes);
	}
	try {
	    return new String(bytes, encoding);
	} catch (UnsupportedEncodingException e) {
	    return null;
	}
    }

    /** The grey form of an icon, for a disabled button. */
    public static ImageIcon getDisabledIcon(ImageIcon icon) {
	if (icon == null) {
	    return null;
	}
	return new ImageIcon(javax.swing.GrayFilter.createDisabledImage(icon.getImage()));
    }
}
