/*
 * Top-level window that hosts a console. The constructor places the console in the centre, sizes
 * the frame to the console's preferred size and registers the frame as the console's container. It
 * then puts the frame at the given point, or centres it on the screen when no point is given.
 * Closing the window is reported to the console as a close-console event.
 */
package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VConsole;
import com.sun.management.viper.console.VConsoleEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

class VConsoleFrame extends JFrame {
    protected VConsole console = null;

    public VConsoleFrame(String frameName, VConsole c, Point l) {
        super(frameName);
        console = c;

        WindowListener l2 = new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                if (console != null) {
                    VConsoleEvent vce = new VConsoleEvent(this, "vconsole.closeconsole", null);
                    console.consoleAction(vce);
                }
            }
        };

        addWindowListener(l2);
        getContentPane().setLayout(new BorderLayout());
        if (console != null) {
            getContentPane().add(console, BorderLayout.CENTER);
            setSize(console.getPreferredSize());
            console.setContainer(this);
        }
        if (l != null) {
            setLocation(l);
        } else {
            // center the frame on the screen
            Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Centring uses the size set above. With no console that size is still zero, so the
            // frame's corner lands at the centre of the screen.
            setLocation(scrSize.width / 2 - getSize().width / 2, 
                            scrSize.height / 2 - getSize().height / 2);
        }
    }
}
