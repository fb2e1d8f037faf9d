/*
 * Callback through which Content reports clicks and selection changes.
 */
package com.sun.admin.patchmgr.client;

public interface ContentListener {
    public void itemPressed(ContentEvent e);
}
