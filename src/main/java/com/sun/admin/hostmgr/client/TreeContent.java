package com.sun.admin.hostmgr.client;

import java.util.Vector;

/**
 * What the tool asks of the content of a navigation node: selections in the result pane, a
 * double click, saving its sort order, and whether it shows the security family (Trusted
 * Extensions templates and zones), which only the networks content has.
 */
public abstract class TreeContent {

    public abstract void onSelection(Vector items);

    public abstract void onDoubleClick();

    protected abstract void saveSortPreferences();

    public void setSecurityFamily(boolean createSecFamily) {
    }
}
