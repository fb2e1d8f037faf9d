/*
 * Builds and runs the log viewer's main window, with the menu bar and toolbar on top, a label bar
 * naming the log, the log panel in the middle and a status bar with the log count at the bottom.
 * The constructor publishes the frame through static accessors before creating the menu bar and
 * toolbar, because those components reach back through instance() and getFrame(). After data
 * changes, callers use fetchData, setContentName and setStatusBar to reload the panel and refresh
 * both label bars. Login details come from the login dialog and are kept for later client
 * creation.
 */
package com.sun.wbem.apps.logviewer;

import com.sun.wbem.apps.common.Constraints;
import com.sun.wbem.apps.common.DefaultProperties;
import com.sun.wbem.apps.common.GenInfoPanel;
import com.sun.wbem.apps.common.LoginDialog;
import com.sun.wbem.apps.common.Util;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.client.CIMClient;
import com.sun.wbem.util.I18N;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LogVMainPanel
	extends JFrame
{
private LogVMenuBar logVMenuBar;
private LogVToolBar logVToolBar;
private LogPanel logPanel;
/**
 * Set by createClient when a client is built, and kept unchanged when building one fails.
 */
private CIMClient cc;

private JPanel currentPanel = null;
/**
 * Static, so getFrame returns the most recently constructed window; the dialogs opened from the
 * menu bar and toolbar use it as their parent.
 */
private static JFrame jFrame;  // for use with Dialog windows
private JPanel contentBar;
private JLabel contentLabel;
private JPanel statusBar;
private JLabel statusLabel;

// login details
protected String user = "";
protected String passwd = "";
protected String host = "";

/**
 * Holds the last constructed window; instance() returns null before the constructor runs.
 */
private static LogVMainPanel instance;

public LogVMainPanel() {
	// Must come before LogVToolBar is created, because its constructor reads instance() and each
	// of its buttons loads its icon through instance().loadImageIcon.
	instance = this;
	jFrame = this;

	getContentPane().setLayout(new GridBagLayout());

	logVMenuBar = new LogVMenuBar();
	logVToolBar = new LogVToolBar();

	// Created here, before setCurrentPanel, which lays out both bars and fills them with their
	// labels.
	contentBar = new JPanel();
	statusBar = new JPanel();

	logPanel = new LogPanel();
	currentPanel = logPanel;

	/* build and construct current panel */
	setCurrentPanel();

    }



/**
 * Recursively adds a help listener to window components.
 * @param infoPanel InfoPanel object to add to.
 * @param c Component to add to.
 * @param compID Component ID for table of contents
 */
public void addHelpListener(GenInfoPanel infoPanel, Component c, 
    String compID) {
    // Descends into the children first and then adds a listener to the container itself, so every
    // component in the tree gets its own listener with the same compID; calling this twice on one
    // tree adds a second listener to each component.
    if (c instanceof Container) {
        Component[] comps = ((Container)c).getComponents();
        for (int i = 0; i < comps.length; i++) {
        addHelpListener(infoPanel, comps[i], compID);
    }
    }
    c.addFocusListener(new LogVContextHelpListener(infoPanel, compID));
}


/** Creates a client for the given namespace; returns null on failure. **/
public CIMClient createClient(String h, String u, String p) 
    {
	CIMClient c = null;
	try {
	    // The field is assigned only if the constructor returns; if it throws, c stays null and
	    // the earlier client in cc is kept.
	    cc = new CIMClient(new CIMNameSpace(h), u, p);
	    c = cc;
	}
	catch (Exception e) {
	    System.out.println("Exception:" + e);
	    e.printStackTrace();
	}
	return c;
    }



public void fetchData() 
{
	// The panel prepares its data before populating itself; the invalidate, validate and repaint
	// calls then redo the layout for the new contents.
	logPanel.prepareData();
	logPanel.populate();

	logPanel.invalidate();
	logPanel.validate();
	logPanel.repaint();
}

public JPanel getContentBar() {
	return contentBar; 
}

public static JFrame getFrame()
{
    return jFrame;
}

protected String getHost() {
return host;
}

public LogPanel getLogPanel() {
	return logPanel;
}

public LogVMenuBar getMB() {
	 return logVMenuBar; 
}

protected String getPass() {
return passwd;
}

public LogVToolBar getTBar() {
	 return logVToolBar; 
}

protected String getUser() {
return user;
}

public static LogVMainPanel instance() {
	return instance;
}

public ImageIcon loadImageIcon(String fileName, String desc) {
// The file name is appended directly to DefaultProperties.imageLoc. If the image cannot be loaded,
// the icon height is -1, which ToolBarButton checks before falling back to a text label.
String fullPath = DefaultProperties.imageLoc + fileName;
return new ImageIcon(fullPath, desc);
}



/**
 * Performs login via the interactive login screen.
 * @return true if login successful, false if not.
 */
public boolean login() {

    // flag for successful outcome
    boolean loggedIn = false;
    // start wait cursor
    Util.waitOn(this);

    // The user name, password and host are copied only when the dialog reports a successful login.
    LoginDialog ld = new LogVLoginDialog(this);
    if (ld.getLoggedIn()) {
        loggedIn = true;
        user = ld.getUserName();
        passwd = ld.getPassword();
        host = ld.getHostName();
    }

    // stop waiting
    Util.waitOff(this);
    // return login outcome
    return loggedIn;

}

public void setContentName() {
	String vt;
	// Shows the log label followed by the log panel's file name, for example the label text, a
	// space and the file name. contentLabel exists only after setCurrentPanel has run, which the
	// constructor ensures.
	String rl = I18N.loadString("log_lbl");
	String fn = getLogPanel().get_file_name();
	contentLabel.setText(rl + " " + fn);
	contentBar.invalidate();
	contentBar.validate();
	contentBar.repaint();
}

public void setContents(String str) {
	String rl = I18N.loadString("log_lbl");
	contentLabel.setText(rl + " " + str);
	contentBar.invalidate();
	contentBar.validate();
	contentBar.repaint();
}


/**
 * Builds the top panel with the menu bar and toolbar side by side. It then adds four rows to the
 * content pane in order: top panel, content bar, current panel and status bar. Only the current
 * panel is given 1.0 weight in both directions with BOTH fill, so it takes the extra space when
 * the window is resized.
 */
public void setCurrentPanel() {
JPanel topPanel = new JPanel();
topPanel.setLayout(new GridBagLayout());

Constraints.constrain(topPanel, logVMenuBar, 0, GridBagConstraints.RELATIVE, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 20);
logVMenuBar.setBorderPainted(false);

Constraints.constrain(topPanel, logVToolBar, 1, GridBagConstraints.RELATIVE, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 20);

// Add the content bar above main panel
contentBar.setLayout(new GridBagLayout());
contentBar.setBorder(BorderFactory.createEtchedBorder());
contentLabel = new JLabel("   ");
Constraints.constrain(contentBar, contentLabel, 0,
    GridBagConstraints.RELATIVE, 1, 1, GridBagConstraints.HORIZONTAL,
    GridBagConstraints.WEST, 1.0, 0.0, 5, 5, 5, 0);
Font font = contentLabel.getFont();
// Uses the label's default font face, made plain and two points larger; the status label below
// reuses the same base font.
contentLabel.setFont(new Font(font.getName(), Font.PLAIN,font.getSize() + 2));
contentLabel.setForeground(Color.black);
String vt;
String rl = I18N.loadString("log_lbl");
contentLabel.setText(rl + " ");

// Add the status bar below main panel
statusBar.setLayout(new GridBagLayout());
statusBar.setBorder(BorderFactory.createEtchedBorder());
statusLabel = new JLabel("   ");
Constraints.constrain(statusBar, statusLabel, 0,
GridBagConstraints.RELATIVE, 1, 1, GridBagConstraints.HORIZONTAL,
GridBagConstraints.WEST, 1.0, 0.0, 5, 5, 5, 0);
statusLabel.setFont(new Font(font.getName(), Font.PLAIN,
	font.getSize() + 2));
statusLabel.setForeground(Color.black);

String ns = I18N.loadString("num_of_logs");
statusLabel.setText(ns);


// end of status bar
Constraints.constrain(getContentPane(), topPanel, 0,
       		GridBagConstraints.RELATIVE, 1, 1, GridBagConstraints.NONE,
		GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0);

Constraints.constrain(getContentPane(), contentBar, 0,
	GridBagConstraints.RELATIVE, 0, 1, GridBagConstraints.HORIZONTAL,
	GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);

Constraints.constrain(getContentPane(), currentPanel, 0,
        GridBagConstraints.RELATIVE, 1, 1, GridBagConstraints.BOTH,
        GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 0);

Constraints.constrain(getContentPane(), statusBar, 0,
	GridBagConstraints.RELATIVE, 0, 1, GridBagConstraints.HORIZONTAL,
	GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);

invalidate();
validate();
repaint();

}

public void setStatusBar() {
	String str;
	String rl = I18N.loadString("num_of_logs");
	int i = 0;
	// The count comes from the log panel, so the text reads, for example, the num_of_logs label, a
	// space and 42.
	int cnt = getLogPanel().get_num_logs();
	statusLabel.setText(rl + " " + cnt);
	statusBar.invalidate();
	statusBar.validate();
	statusBar.repaint();
}

/**
 * Takes the count from the caller instead of asking the log panel, and skips the explicit
 * revalidation done by the no-argument form.
 */
public void setStatusBar(int cnt) {
	String rl = I18N.loadString("num_of_logs");
	statusLabel.setText(rl + " " + cnt);
}


public void showMainPanel() {
        // The frame is sized to 700 by 500 after it has been made visible.
        setVisible(true);
        setSize(700,500);
}

}
