/*
 * Holds a service's platform, media path, locales, clusters and supported platforms, each as one
 * string that starts null and is read or replaced only through its getter and setter.
 */
package com.sun.wbem.solarisprovider.osserver;

/**
 * Service information.
 *
 */

public class OsService {
// membervars
    String locales = null;
    String platform = null;
    String mediaPath = null;
    String clusters = null;
    String supportedPlatforms = null;


// methods
    public String getClusters() { return clusters; }
    public String getLocales() { return locales; }
    public String getMediaPath() { return mediaPath; }
    public String getPlatform() { return platform; }
    public String getSupportedPlatforms() { return supportedPlatforms; }

    public void setClusters(String c) { clusters = c; }
    public void setLocales(String l) { locales = l; }
    public void setMediaPath(String mp) { mediaPath = mp; }
    public void setPlatform(String p) { platform = p; }
    public void setSupportedPlatforms(String p) { supportedPlatforms = p; }

    /**
     * Builds one "name == value" line per field, each ending in a newline, and shows unset fields
     * as "null".
     */
    public String toString() {
	StringBuffer buffer = new StringBuffer();
	buffer.append("platform == "); buffer.append(platform + "\n");
	buffer.append("mediaPath == "); buffer.append(mediaPath + "\n");
	buffer.append("locales == "); buffer.append(locales + "\n");
	buffer.append("clusters == "); buffer.append(clusters + "\n");
	buffer.append("supportedPlatforms == "); 
	buffer.append(supportedPlatforms + "\n");
	return buffer.toString();
    }
}
