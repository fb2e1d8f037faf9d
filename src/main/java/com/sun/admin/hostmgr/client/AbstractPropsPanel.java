package com.sun.admin.hostmgr.client;

import com.sun.admin.hostmgr.common.HostException;

import javax.swing.JPanel;

/**
 * A page of a property sheet dialog: it fills itself from the dialog's object and writes its
 * fields back into it.
 */
public abstract class AbstractPropsPanel extends JPanel {

    /**
     * Fills this page from obj; unlike dialogDataExchange, this call cannot fail.
     */
    public abstract void dialogDataInitialize(Object obj);

    public abstract void dialogDataExchange(Object obj) throws HostException;
}
