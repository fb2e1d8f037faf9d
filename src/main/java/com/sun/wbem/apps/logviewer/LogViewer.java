/*
 * Starts the log viewer: the constructor sets the install location and resource bundle, shows a
 * splash screen while the main panel is built, and exits unless login succeeds. main then builds a
 * CIMClient from the panel's host, user and password, and has the panel fetch data and update its
 * content name and status bar.
 */
package com.sun.wbem.apps.logviewer;

import com.sun.wbem.apps.common.DefaultProperties;
import com.sun.wbem.apps.common.SplashScreen;
import com.sun.wbem.client.CIMClient;
import com.sun.wbem.util.I18N;

public class LogViewer
{
  public static LogVMainPanel logVMainPanel = null;
  /**
   * Shared client, set in main; getCIMClient returns null until then.
   */
  public static CIMClient cc;
  private static LogViewer Main_instance;

  public LogViewer()
  {
    Main_instance = this;
    DefaultProperties.setInstallLoc(System.getProperty("install.dir"), "logviewer");
    I18N.setResourceName("com.sun.wbem.apps.logviewer.LOG");

    SplashScreen ss = new SplashScreen(DefaultProperties.imageLoc + "log_splash.gif");
    ss.display();

    logVMainPanel = new LogVMainPanel();
    ss.dispose();

    // A failed login ends the process with status 0 before the main panel is shown.
    if (!logVMainPanel.login())
      System.exit(0);

    logVMainPanel.showMainPanel();
    logVMainPanel.setTitle(I18N.loadString("LogVTitle"));
  }

  public CIMClient getCIMClient()
  {
    return cc;
  }

  public static void main(String[] argv) {
    new LogViewer();
    String host = logVMainPanel.getHost();
    String user = logVMainPanel.getUser();
    String pass = logVMainPanel.getPass();

    cc = LogVMainPanel.instance().createClient(host, user, pass);

    LogVMainPanel.instance().fetchData();
    LogVMainPanel.instance().setContentName();
    LogVMainPanel.instance().setStatusBar();
  }

  public static LogViewer main_instance()
  {
    return Main_instance;
  }
}
