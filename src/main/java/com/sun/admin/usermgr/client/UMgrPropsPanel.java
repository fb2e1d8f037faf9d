package com.sun.admin.usermgr.client;

import java.awt.event.FocusListener;

import javax.swing.JPanel;

/**
 * Base of the user manager's property tabs: the context help listener of the tab (set by the
 * tab) and the name of its help page.
 */
public class UMgrPropsPanel extends JPanel {

    protected FocusListener focusListener = null;
    protected String helpName = null;

    public FocusListener getFocusListener() {
	return focusListener;
    }

    public String getHelpName() {
	return helpName;
    }
}
