package com.sun.management.viper.util;

import java.net.URL;
import java.security.PrivilegedAction;

import javax.swing.ImageIcon;

/**
 * The image counterpart of PrivilegedFileLoader: run() loads the image named by setParams,
 * found as a resource of the given class, as an ImageIcon, or gives null when there is none.
 */
public class PrivilegedImageLoader implements PrivilegedAction {

    protected Class imageClass = null;
    protected String imageName = null;

    public Object run() {
	URL url = imageClass.getResource(imageName);
	if (url == null) {
	    return null;
	}
	return new ImageIcon(url);
    }

    public void setParams(String imageName, Class imageClass) {
	this.imageName = imageName;
	this.imageClass = imageClass;
    }
}
