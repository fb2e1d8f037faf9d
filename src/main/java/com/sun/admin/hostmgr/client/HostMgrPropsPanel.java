package com.sun.admin.hostmgr.client;

import java.awt.event.FocusListener;

import javax.swing.JPanel;

/**
 * A tab of a property dialog; it hands out the focus listener that shows the tab's help.
 */
public class HostMgrPropsPanel extends JPanel {

    public HostMgrPropsPanel() {
        super();
    }

    /**
     * The first focus listener added to the panel (its help listener), or null.
     */
    public FocusListener getFocusListener() {
        FocusListener[] l = getFocusListeners();
        return (l.length > 0) ? l[0] : null;
    }
}
