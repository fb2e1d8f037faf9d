/*
 * Runs an applet standalone inside a top-level window. The constructor adds the applet, sets the
 * window icon, calls init and start, then sizes, places and shows the frame. Closing the window
 * destroys the applet and exits the whole process.
 */
package com.sun.prodreg;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

public class AppletFrame
    extends java.awt.Frame
{
    java.applet.Applet applet;
    public AppletFrame(String title, java.applet.Applet app,
		       int w, int h) {
	super(title);
	applet = app;
	add("Center", applet);
	Toolkit tk = Toolkit.getDefaultToolkit();
        java.awt.Image img = tk.getImage(getClass().getResource("/winicon.gif"));
        tk.prepareImage(img, -1, -1, null);
        setIconImage(img);
	// Without this mask, processWindowEvent would not receive window events, because no listener
	// is registered.
	enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	applet.init();
	applet.start();
	pack();
	resize(w, h);
	setLocation(230, 310);
	show();
    }
    public void processWindowEvent(WindowEvent evt) {
	if(evt.getID() == WindowEvent.WINDOW_CLOSING) {
	    applet.destroy();
	    System.exit(0);
	} else {
	    super.processWindowEvent(evt);
	}
    }
}
