/*
 * Shows one context help page in a GenInfoPanel. The page is read either as a localized file at
 * "html/<helpName>.html" beside the tool's classes, or over HTTP from the help servlet on a server
 * at HELP_PORT. It is read and decorated only on the first showHelp and then kept in html, so
 * decorators added after that never apply to it.
 */
package com.sun.admin.usermgr.client;

import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.usermgr.common.PolicyHelpDecorator;
import com.sun.management.viper.util.ResourceManager;

import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * The user manager's context help: the page "html/<name>.html" beside the tool's classes, or a
 * page the management server's help servlet serves ("/help/<dir>/<file>" on the server), shown
 * through the decorators added for the system's policy.
 */
public class UMgrContextHelpListener extends ContextHelpListener {

    /** The management server's web port, where its help servlet is. */
    public static final int HELP_PORT = Integer.getInteger("usermgr.helpport", 898).intValue();

    private VUserMgr theApp;
    private GenInfoPanel panel;
    private String path;
    private URL url;
    private String html;
    private Vector decorators = new Vector();

    public UMgrContextHelpListener(VUserMgr theApp, GenInfoPanel panel, String helpName) {
	super(theApp.getClass(), panel, "html", helpName + ".html");
	init(theApp, panel, "html/" + helpName + ".html", null);
    }

    public UMgrContextHelpListener(VUserMgr theApp, Vector cache, GenInfoPanel panel,
	    String helpName) {
	super(cache, theApp.getClass(), panel, "html", helpName + ".html");
	init(theApp, panel, "html/" + helpName + ".html", null);
    }

    public UMgrContextHelpListener(VUserMgr theApp, Vector cache, GenInfoPanel panel,
	    String server, String dir, String file) {
	super(cache, theApp.getClass(), panel, dir, file);
	URL u = null;
	try {
	    // With the default port, server "s", dir "d" and file "f.html" give an http request for
	    // "/help/d/f.html" on port 898.
	    u = new URL("http", server, HELP_PORT, "/help/" + dir + "/" + file);
	} catch (Exception e) {
	}
	init(theApp, panel, null, u);
    }

    private void init(VUserMgr app, GenInfoPanel p, String localPath, URL u) {
	theApp = app;
	panel = p;
	path = localPath;
	url = u;
    }

    public void addDecorator(PolicyHelpDecorator decorator) {
	decorators.addElement(decorator);
    }

    private String read() {
	if (url == null) {
	    return ResourceManager.getLocalizedTextFile(path, theApp.getClass());
	}
	// Any failure to open or read the stream yields null, which showHelp shows as an empty page.
	try (InputStream in = url.openStream()) {
	    // The whole body is decoded as UTF-8, whatever charset the server declares.
	    return new String(in.readAllBytes(), "UTF-8");
	} catch (Exception e) {
	    return null;
	}
    }

    public void showHelp() {
	if (html == null) {
	    String page = read();
	    html = (page == null) ? "" : page;
	    // Decorators run in the order they were added, each on the previous one's output.
	    for (int i = 0; i < decorators.size(); i++)
		html = ((PolicyHelpDecorator) decorators.elementAt(i)).decorate(html);
	}
	panel.showHelp(html);
    }
}
