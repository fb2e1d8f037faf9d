/*
 * Gives access to the application's frame and marks the console busy or idle by setting its
 * "vconsole.working" property to "true" or "false".
 */
package com.sun.admin.volmgr.client.util;

import javax.swing.JFrame;

/**
 * The application frame and the console's busy state.
 */
public class GUIUtil {

    private GUIUtil() {
    }

    public static JFrame getAppFrame() {
	return Util.getApp().getFrame();
    }

    /**
     * Each call should be matched by waitOff once the work ends, as Util.viewProperties does.
     */
    public static void waitOn() {
	Util.getApp().getProperties().setProperty("vconsole.working", "true");
    }

    public static void waitOff() {
	Util.getApp().getProperties().setProperty("vconsole.working", "false");
    }
}
