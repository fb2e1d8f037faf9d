/*
 * Callback interface through which Content notifies listeners of item presses.
 */
package com.sun.admin.logviewer.client;

public interface ContentListener {
    void itemPressed(ContentEvent e);
}
