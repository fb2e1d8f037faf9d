package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VConsole;
import com.sun.management.viper.console.VConsoleLF;
import com.sun.management.viper.console.gui.lf.VDefaultLF;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The console in a window: a VConsole laid out by a look and feel (VDefaultLF unless another is
 * given), placed in a main frame or in an internal frame of a desktop. Closing the window closes
 * the console.
 */
public class VGUIConsole extends VConsole {

	protected static final Dimension MAINSIZE = new Dimension(800, 600);

	public VGUIConsole() {
		super();
	}

	/** A null look and feel means the default one. */
	protected void setLookAndFeel(VConsoleLF lf) {
		super.setLookAndFeel((lf == null) ? new VDefaultLF() : lf);
	}

	/**
	 * A main frame holding the console, at the given location or centred on the screen; it is
	 * returned hidden.
	 */
	public static Container newMainFrame(String title, final VGUIConsole console, Point loc) {
		JFrame frame = new JFrame(title);
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				console.closeConsole();
			}
		});
		frame.getContentPane().add(console);
		frame.setSize(MAINSIZE);
		if (loc != null) {
			frame.setLocation(loc);
		} else {
			frame.setLocationRelativeTo(null);
		}
		console.setContainer(frame);
		return frame;
	}

	/** An internal frame of the desktop holding the console; it is returned hidden. */
	public static Container newMainInternalFrame(String title, final VGUIConsole console,
			Point loc, JDesktopPane desktop) {
		JInternalFrame frame = new JInternalFrame(title, true, true, true, true);
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(InternalFrameEvent e) {
				console.closeConsole();
			}
		});
		frame.getContentPane().add(console);
		frame.setSize(MAINSIZE);
		if (loc != null) {
			frame.setLocation(loc);
		}
		desktop.add(frame);
		console.setContainer(frame);
		return frame;
	}
}
