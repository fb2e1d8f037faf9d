/*
 * Shows an image centred on screen in a borderless window owned by this frame. The constructor
 * waits for the image to load, then sizes and places the window; display shows it, and the timed
 * form blocks the caller for the delay, then disposes the window.
 */
package com.sun.wbem.apps.common;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.JWindow;

public class SplashScreen extends Frame {
    private JWindow window;

    public SplashScreen(String imagePath) {
	Toolkit toolkit = Toolkit.getDefaultToolkit();
	window = new JWindow(this);
	Image image = toolkit.getImage(imagePath);
	ImageCanvas imageCanvas = new ImageCanvas(image);
	window.getContentPane().add(imageCanvas, BorderLayout.CENTER);

	Dimension screenSize = toolkit.getScreenSize();
	// Wait for the image to finish loading so the window is sized and centred from its real size.
	MediaTracker tracker = new MediaTracker(this);
	tracker.addImage(image, 0);
	try {
	    tracker.waitForID(0);
	}
	catch(Exception ie) {
	    ie.printStackTrace();
	}
	int imageWidth = image.getWidth(this);
	int imageHeight = image.getHeight(this);

	// Centres from the loaded size, e.g. a 1280x1024 screen and 400x300 image give (440, 362).
	window.setLocation(screenSize.width / 2 - imageWidth / 2,
			   screenSize.height / 2 - imageHeight / 2);
	window.setSize(imageWidth, imageHeight);
    }

    public SplashScreen(String imagePath, int delayMs) { 
	this(imagePath);
	// The window is already disposed when this constructor returns.
	display(delayMs);
    }

    public void display() {
	window.show();
	window.toFront();
    }

    public void display(int delayMs) {
	window.show();
	window.toFront();

	try {
	    // Blocks the calling thread for delayMs milliseconds.
	    Thread.currentThread().sleep(delayMs);
	}
	catch(Exception ie) {
	    ie.printStackTrace();
	}

	window.dispose();
    }

    public void dispose() {
	window.dispose();
	super.dispose();
    }
}
