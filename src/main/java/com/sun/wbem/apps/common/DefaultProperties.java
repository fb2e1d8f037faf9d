package com.sun.wbem.apps.common;

import java.io.File;

/**
 * Where an app's installed files are: images in <install dir>/<app>/images/
 * and help pages in <install dir>/<app>/help/<module>/. The install
 * directory is the install.dir property the app starts with (the current
 * directory without it).
 */
public class DefaultProperties {

    public static String installLoc = "." + File.separator;
    public static String imageLoc = installLoc;
    public static String helpLoc = installLoc;
    /** The font of text panels, in Font.decode form. */
    public static String textPanelFont = "Monospaced-plain-12";

    public static void setInstallLoc(String installDir, String app) {
        if (installDir == null || installDir.length() == 0) {
            installDir = ".";
        }
        installLoc = installDir + File.separator + app + File.separator;
        imageLoc = installLoc + "images" + File.separator;
        helpLoc = installLoc + "help" + File.separator;
    }
}
