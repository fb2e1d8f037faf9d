/*
 * Maps configuration ids and locales to toolbox files (".tbx") in a local directory and to URLs
 * under a remote base, and writes, reads, lists and deletes those files. A static initializer sets
 * the local directory from the "viper.rthome" property, creating it if needed, and the remote base
 * from "viper.server.url". The path and URL helpers prepend one of these to the name getFilename
 * resolves. getFilename turns an id "a/b" into "a/b/b<suffix>.tbx", trying locale suffixes from
 * most to least specific. aliasifyPath and unaliasifyPath convert between the short "dir/name.tbx"
 * form and the full "dir/name/name.tbx" form.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.management.viper.util.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessControlException;
import java.util.Hashtable;
import java.util.Locale;

public class ConfigManagement {

    /**
     * Relative directory name appended to both the runtime home and the server URL, so it carries
     * its own trailing slash.
     */
    protected static String configDir = "toolboxes/";
    /**
     * Absolute local directory ending in a slash; set to null when the initializer is denied
     * access.
     */
    protected static String configDirAbs;
    /**
     * Set only when "viper.server.url" is defined, as that URL followed by configDir.
     */
    protected static String configDirRemote;
    /**
     * Accepts an entry only when it is a subdirectory that contains the file getFilename resolves
     * for it, so each accepted name is one toolbox id.
     */
    protected static class ConfigFilenameFilter implements FilenameFilter {
        private Locale locale;
        public ConfigFilenameFilter(Locale locale) {
            super();
            this.locale = locale;
        }
        public boolean accept(File dir, String name) {
            File dirPath = new File(dir + "/" + name);
            if (dirPath.isDirectory()) {
                File filePath = new File(dir + "/" +
                                         getFilename(name, locale));
                if (filePath.exists())
                    return true;
            }
            return false;
        }
    }

    static {
        String rtHome;
        try {
            // rthome does NOT end with a / or \; thus, we must add it below.
            rtHome = System.getProperty("viper.rthome");
            File config = new File(rtHome + "/" + configDir);
            configDirAbs = config.getAbsolutePath() + "/";

            if (config.exists()) {
                // A plain file occupying the directory's name is deleted and replaced by an empty
                // directory.
                if (!config.isDirectory()) {
                    config.delete();
                    config.mkdir();
                }
            }
            else if (rtHome != null)
                config.mkdirs();
            if (System.getProperty("viper.server.url") != null)
                configDirRemote = System.getProperty("viper.server.url") + configDir;
        }
        catch (AccessControlException e) {
            configDirAbs = null;
            configDirRemote = null;
        }
    }

    // Maps a configuration context to the id of its default configuration.
    protected static Hashtable defaultConfigNames = new Hashtable(3);

    static {
        defaultConfigNames.put("TC_APPLICATION_GUI", "this_computer");
        defaultConfigNames.put("TC_APPLICATION_NONGUI", "default_cli");
        defaultConfigNames.put("TC_APPLET_GUI", "default_applet");
    }

    private ConfigManagement() {}
    /**
     * Writes xmlData to the file resolved for id and locale, replacing any existing content. The
     * stream is closed even if writing fails, and an IOException is rethrown as
     * ConfigurationException.
     */
    public static void add(String xmlData, String id, Locale locale)
        throws ConfigurationException {
        try {
            File file = new File(getConfigPath(id, locale));
            FileOutputStream fo = new FileOutputStream(file);
            try {
                fo.write(xmlData.getBytes());
            }
            finally {
                fo.close();
            }
        }
        catch (IOException e) {
            throw new ConfigurationException("Failed to create configuration " +
                    id, e);
        }
    }

    // See unaliasifyPath().
    public static String aliasifyPath(String path) {
        // Example: "/tb/abc/abc.tbx" becomes "/tb/abc/abc", the last segment "abc" equals the one
        // before it, so the result is "/tb/abc.tbx". Paths whose last two segments differ come
        // back unchanged apart from the re-added ".tbx".
        if (!path.endsWith(".tbx"))
            return path;

        String newPath = path.substring(0,path.lastIndexOf(".tbx"));
        int mark = -1;
        if ((mark = newPath.lastIndexOf('/')) != -1) {
   			String doubleDir = newPath.substring(mark+1);
            if (newPath.substring(newPath.lastIndexOf('/',mark-1)+1,mark).equals(doubleDir)) {
                newPath = newPath.substring(0,mark);
            }
        }
        newPath += ".tbx";

        return newPath;
    }
    public static URL aliasifyURL(URL url) {
        URL newURL = url;
        if (url == null)
            return newURL;

        // Only URLs whose text starts with "http" are rewritten; host and port are kept, and a URL
        // that cannot be rebuilt is returned as given.
        if (url.toString().startsWith("http")) {
            String file = aliasifyPath(url.getFile());
            try {
                newURL = new URL(url.getProtocol(), url.getHost(), url.getPort(), file);
            }
            catch (MalformedURLException e) {
                newURL = url;
            }
        }

        return newURL;
    }
    public static void delete(String id, Locale locale)
        throws ConfigurationException {
        File file = new File(getConfigPath(id, locale));
        // The result of File.delete is ignored, so deleting a missing file does not raise an
        // error.
        file.delete();
    }

    public static String getConfigPath(String id, Locale locale) {
        return configDirAbs + getFilename(id, locale);
    }
    public static String getConfigURL(String id, Locale locale) {
        return configDirRemote + getFilename(id,locale);
    }
    public static String getDTDLocation(URL url) {
        String location = null;

        // With no URL, the DTD is looked up under the remote base.
        if (url == null) {
            location = getFileURL("toolbox.dtd");
        }
        else if (!url.getProtocol().equals("http")) {
		    String home = System.getProperty("viper.home");
            location = "file:" + home + "/lib/dtds/toolbox.dtd";
        }
        else {
            // For http URLs the remote base wins when set; otherwise the DTD is assumed under
            // /toolboxes/ on the same host, with the port written only when the URL names one,
            // since getPort returns -1 otherwise.
            if (configDirRemote != null)
                location = getFileURL("toolbox.dtd");
            else
                location = url.getProtocol() + "://" + url.getHost() +
                    (url.getPort() != -1 ? (":" + url.getPort()) : "") + "/" +
                    "toolboxes/toolbox.dtd";
        }

        return location;
    }
    public static String getDefaultId(String configName)
        throws ConfigurationException {
        // An unknown context name yields null rather than an exception.
        return (String)defaultConfigNames.get(configName);
    }
    public static String getFilePath(String fileName) {
        return configDirAbs + fileName;
    }
    public static String getFileURL(String fileName) {
        return configDirRemote + fileName;
    }
    protected static String getFilename(VBaseConfiguration config, Locale locale) {
        return getFilename(config.getID(),locale);
    }

    /**
     * Example: id "sys/net" with locale en_US gives key "sys/" and id "net"; the variant is empty,
     * so the search starts at pass 1 and tries "sys/net/net_en_US.tbx", "sys/net/net_en.tbx",
     * "sys/net/net_C.tbx", then "sys/net/net.tbx". The first file that exists wins, and if none
     * exists the last, unsuffixed name is returned.
     */
    protected static String getFilename(String id, Locale locale) {
        int mark;
        String key = "";

        // Everything up to the last '/' is kept as a directory prefix; only the final segment is
        // doubled into directory and file name.
        if ((mark = id.lastIndexOf('/')) != -1){
            key = id.substring(0,mark) + "/";
            id = id.substring(mark+1);
        }

        if (locale == null)
            // No locale: use the unaliased, unlocalized name.
            return key + id + "/" + id + ".tbx";

        // Variable fallback mechanism for retrieving toolbox files.
        mark = 0;
        String attribute = locale.getVariant();
        // mark counts the empty fields among variant and country, so the search skips suffixes
        // that would end in empty parts; with both empty it starts at the language-only suffix.
        if (attribute == null || attribute.length() == 0) mark++;
        attribute = locale.getCountry();
        if (attribute == null || attribute.length() == 0) mark++;

        String name = "";
        for (int pass = mark; pass < 5; pass++) {
            name = key + id + "/" + id + getLocaleSuffix(locale,pass) + ".tbx";
            File file = new File(configDirAbs + name);
            if (file.exists())
                break;
        }
        return name;
    }
    protected static String getLocaleSuffix(Locale locale, int pass) {
        switch (pass) {
        case 0:
            return "_" + locale.getLanguage() + "_" + locale.getCountry() +
                "_" + locale.getVariant();
        case 1:
            return "_" + locale.getLanguage() + "_" + locale.getCountry();
        case 2:
            return "_" + locale.getLanguage();
        case 3:
            return "_C";
        // Pass 4 and any higher pass give no suffix, which ends the fallback at the plain name.
        default:
            return "";
        }
    }
    public static URL getURL(String path, Locale locale)
        throws ConfigurationException {
        try {
            return new URL(getConfigURL(path,locale));
        }
        catch (MalformedURLException e) {
            throw new ConfigurationException(
                "Failed to construct configuration URL for " + path, e);
        }
    }
    /**
     * Example: "/tb/abc.tbx" gives name "abc.tbx" and dir "/tb", which does not end with "abc", so
     * it is aliased; "/tb/abc/abc.tbx" is not. Paths without a '/' or without ".tbx" count as not
     * aliased.
     */
    protected static boolean isAliasedPath(String path) {
        if (path == null)
            return false;
        int mark = path.lastIndexOf("/");
        if (mark == -1)
            return false;
        String name = path.substring(mark+1);
        String dir = path.substring(0,mark);
        int pos = name.indexOf(".tbx");
        if (pos != -1) {
            String test = name.substring(0,pos);
            if (dir.endsWith(test))
                return false;
            else
                return true;
        }
        else
            return false;
    }

    public static VConfigurationInfo list(String id, Locale locale, boolean client)
        throws ConfigurationException {
        try {
            URL url = null;
            // Client mode reads the configuration from the remote URL and server mode from the
            // local file; both use the same locale fallback.
            if (client)
                // client mode
                url = new URL(getConfigURL(id,locale));
            else
                // server mode
                url = new File(getConfigPath(id,locale)).toURL();
            VBaseConfiguration config =
                VBaseConfiguration.createConfiguration(url, false);
            VConfigurationInfo info = config.getInfo();
            // The info's id is replaced by the id as requested, not the resolved file name.
            info.setId(id);
            return info;
        }
        catch (Exception e) {
            throw new ConfigurationException(
                "Failed to list configuration \"" + id + "\"", e);
        }
        catch (Throwable t) {
            throw new ConfigurationException(
                "Failed to list configuration \"" + id + "\"");
        }
    }
    public static VConfigurationInfo[] list(Locale locale, boolean client)
        throws ConfigurationException {
        VConfigurationInfo[] infos;
        String dir = configDirAbs;

        String[] names = new File(dir).list(new ConfigFilenameFilter(locale));
        // A directory that cannot be listed yields an empty result.
        if (names == null)
            infos = new VConfigurationInfo[0];
        else
            infos = new VConfigurationInfo[names.length];

        int errs = 0;
        for (int i = 0; i < infos.length; i++) {
            try {
                File file = new File(getConfigPath(names[i],locale));
                URL url = file.toURL();
                VBaseConfiguration config =
                    VBaseConfiguration.createConfiguration(url,false);
                VConfigurationInfo info = config.getInfo();
                if (client)
                    info.setURL(new URL(getConfigURL(names[i],null)));
                info.setId(names[i]); // use file name as the id.
                infos[i] = info;
            }
            catch (MalformedURLException e) {
                errs++;
                Debug.trace("Configuration", Debug.WARNING,
                        "Failed to list configuration " + names[i], e);
            }
            catch (ConfigurationException e) {
                errs++;
                Debug.trace("Configuration", Debug.WARNING,
                        "Failed to list configuration " + names[i], e);
            }
        }
        if (errs == 0)
            return infos;

        // Example: with four names where entry 2 failed, resized has length 3 and receives entries
        // 0, 1 and 3 in order.
        VConfigurationInfo[] resized = new VConfigurationInfo[infos.length-errs];
        int index = 0;
        for(int i=0; i<infos.length && index<resized.length; i++){
            if(infos[i] != null){
                resized[index++] = infos[i];
            }
        }
        return resized;
    }

    // Expands "dir/name.tbx" to "dir/name/name.tbx".
    public static String unaliasifyPath(String path) {
        // Example: "/tb/abc.tbx" becomes "/tb/abc/abc.tbx". A full path would be doubled again,
        // which is why unaliasifyURL checks isAliasedPath first.
        if (!path.endsWith(".tbx"))
            return path;

        String newPath = path.substring(0,path.lastIndexOf(".tbx"));
        String doubleDir = newPath.substring(newPath.lastIndexOf('/')+1);
        newPath += "/" + doubleDir;
        newPath += ".tbx";

        return newPath;
    }
    public static URL unaliasifyURL(URL url) {
        URL newURL = url;
        if (url == null)
            return newURL;

        if (url.toString().startsWith("http")) {
            String file = url.getFile();
            // Non-aliased http paths are returned untouched so they are not expanded twice.
            if (!isAliasedPath(file))
                return url;
            file = unaliasifyPath(file);
            try {
                newURL = new URL(url.getProtocol(), url.getHost(), url.getPort(), file);
            }
            catch (MalformedURLException e) {
                newURL = url;
            }
        }

        return newURL;
    }
}
