package com.sun.admin.volmgr.client;

import com.sun.management.viper.console.VScopeNode;

/**
 * Told when a node of the tool is selected, and when the tool stops or is
 * destroyed.
 */
public interface NavigationSelectionListener {

    void valueChanged(VScopeNode node);

    void toolStopped();

    void toolDestroyed();
}
