package com.sun.admin.diskmgr.client;

/**
 * Receive notification when ContentEvent's occur.
*
 */
public interface ContentListener {
    /**
     * This indicates that an object in the viewer was selected.
    */
    public abstract void itemPressed(ContentEvent event);
}
