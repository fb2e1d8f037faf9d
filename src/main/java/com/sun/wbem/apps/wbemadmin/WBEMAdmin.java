package com.sun.wbem.apps.wbemadmin;

import com.sun.wbem.apps.common.DefaultProperties;
import com.sun.wbem.apps.common.SplashScreen;
import com.sun.wbem.util.I18N;

/**
 * This class is the main class for the WBEMAdmin GUI.  This class handles
 * simple initialization tasks such as loading resources, initializing
 * internationalization, and displaying the Splash Screen and Login Dialog
 * <code>(AdmLoginDialog)</code>.
 * The main GUI window <code>(AdminFrame)</code> that holds all of the
 * panels is invoked by this class.
 * @see AdmLoginDialog
 * @see AdminFrame
 * */
public class WBEMAdmin {

    /** 
     * Class constructor.  Tasks this method performs are: 
     * o display the "admin_splash.gif" image while the 
     *   GUI is initializing,
     * o load the "CWS" resource bundle,
     * o show the login dialog.
     */
    public WBEMAdmin() {
	// Must run before the splash path is built, because that path is taken from
	// DefaultProperties.imageLoc.
	DefaultProperties.setInstallLoc(System.getProperty("install.dir"),
	    "wbemadmin");
	// Set before any window is created so the windows get their text from this bundle.
	I18N.setResourceName("com.sun.wbem.apps.common.CWS");

	SplashScreen splash = new SplashScreen(DefaultProperties.imageLoc
	    + "admin_splash.gif");
	splash.display();
	AdminFrame adm = new AdminFrame();

	// The splash is removed once the frame is built and before login starts.
	splash.dispose();

	if (adm.login()) {
	    adm.setVisible(true);
	}
	else {
	    // With no window shown, exit here so the process does not keep running.
	    System.exit(0);
	}
    }

    /**
     * The main method for <code>wbemAdmin</code>.
     * @param args The Command-Line arguments.  None currently.
     */
    public static void main(String[] args) {
	new WBEMAdmin();
    }
}
