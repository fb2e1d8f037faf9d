/*
 * Admin tool entry point: sets install location and resource bundle, shows a splash screen while
 * the main frame is built, then requires a login. The process exits if login returns false;
 * otherwise the frame is made visible.
 */
package com.sun.wbem.apps.wbemadmin;

import com.sun.wbem.apps.common.DefaultProperties;
import com.sun.wbem.apps.common.I18N;
import com.sun.wbem.apps.common.SplashScreen;

public class WBEMAdmin {

	public WBEMAdmin() {

		DefaultProperties.setInstallLoc(System.getProperty("install.dir"),
										"wbemadmin");

		I18N.setResourceName("com.sun.wbem.apps.common.CWS");

		SplashScreen splash = new SplashScreen(DefaultProperties.imageLoc + 
						"admin_splash.gif");
		splash.display();

		AdminFrame f = new AdminFrame();
	
		splash.dispose();

		if (!f.login()) {
			System.exit(0);
		}

		f.setVisible(true);
	}

	public static void main(String[] args) {
		new WBEMAdmin();
	}
}
