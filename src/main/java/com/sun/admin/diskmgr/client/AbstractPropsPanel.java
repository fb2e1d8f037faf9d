package com.sun.admin.diskmgr.client;

import com.sun.admin.diskmgr.common.DiskMgrException;

/**
 * This interface provides the API return for dialogs that implement property
 * sheet editor pages.
 */
public interface AbstractPropsPanel {

    /**
     * Fills this page from obj; unlike dialogDataExchange, this call cannot fail.
     */
    public abstract void dialogDataInitialize(Object obj);

    public abstract void dialogDataExchange(Object obj)
	    throws DiskMgrException;

}
