/*
 * Stand-in for the desktop session library's com.sun.dt.Xsession: the hook that tells the
 * session manager which command restarts a program's window. It sets the X11 WM_COMMAND
 * property of the frame (found by its title) with the X utility xprop.
 */
package com.sun.dt;

import java.awt.Container;
import java.awt.Frame;
import java.io.IOException;

public class Xsession {

    public static void WMcommand(Container window, String command) throws IOException {
        if (!(window instanceof Frame)) {
            throw new IOException("not a top-level frame: " + window);
        }
        new ProcessBuilder("xprop", "-name", ((Frame) window).getTitle(),
                "-f", "WM_COMMAND", "8s", "-set", "WM_COMMAND", command)
                .inheritIO().start();
    }
}
