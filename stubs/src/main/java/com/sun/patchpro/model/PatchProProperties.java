/*
 * Stand-in for the patch analysis library's (PatchPro's) properties: one shared set, read from the
 * file the system property patchpro.properties names (if any) over the defaults.
 */
package com.sun.patchpro.model;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class PatchProProperties {
    private static PatchProProperties instance;
    private final Properties props = new Properties();

    private PatchProProperties() {
        props.setProperty(PatchProModel.SOURCE, "/var/sadm/spool/patchpro");
        props.setProperty("patchpro.patch.download.authenticate", "true");
        props.setProperty("patchpro.patches.provided", "");
        String file = System.getProperty("patchpro.properties");
        if (file != null) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (Exception e) {
                // the defaults stay
            }
        }
    }

    public static synchronized PatchProProperties getInstance() {
        if (instance == null) {
            instance = new PatchProProperties();
        }
        return instance;
    }

    public static synchronized void freeInstance() {
        instance = null;
    }

    public synchronized String getProperty(String key) {
        return props.getProperty(key);
    }

    public synchronized void setProperty(String key, String value) {
        props.setProperty(key, value);
    }
}
