/*
 * Plain holder for one OS service's locale, platform, cluster, media path and update type. Each is
 * a string that starts from a public static default and is read or written directly by its getter
 * and setter.
 */
package com.sun.admin.osservermgr.common;

public class OsServiceData {
    /**
     * These defaults are mutable statics, so reassigning one affects only objects created
     * afterwards.
     */
    public static String DEFAULT_MEDIA_PATH = "";
    public static String DEFAULT_PLATFORM = "";
    public static String DEFAULT_CLUSTER = "";
    public static String DEFAULT_LOCALE = "";
    public static String DEFAULT_TYPE_OF_UPDATE = "";
    
    /**
     * Package-private, so same-package code can bypass the accessors.
     */
    String locale = DEFAULT_LOCALE;
    String platform = DEFAULT_PLATFORM;
    String cluster = DEFAULT_CLUSTER;
    String mediaPath = DEFAULT_MEDIA_PATH;
    String typeOfUpdate = DEFAULT_TYPE_OF_UPDATE;

    /**
     * default no arguments constructor
     */
    public OsServiceData() {
    }

    // 
    // get methods
    //
    public String getCluster() {
	return cluster;
    }
    public String getLocale() {
	return locale;
    }
    public String getMediaPath() {
	return mediaPath;
    }
    public String getPlatform() {
	return platform;
    }
    public String getTypeOfUpdate() {
	return typeOfUpdate;
    }
    //
    // set methods
    //
    public void setCluster(String cluster) {
	this.cluster = cluster;
    }
    public void setLocale(String locale) {
	this.locale = locale;
    }
    /**
     * No validation: null or an empty path is stored as is.
     */
    public void setMediaPath(String mediaPath) {
	this.mediaPath = mediaPath;
    }
    public void setPlatform(String platform) {
	this.platform = platform;
    }
    public void setTypeOfUpdate(String typeOfUpdate) {
	this.typeOfUpdate = typeOfUpdate;
    }
}
