package com.sun.admin.logviewer.client;

import com.sun.management.viper.console.VScopeNode;

/**
 * Selection and lifecycle callbacks that the app delivers to registered listeners.
 */
public interface NavigationSelectionListener {
    void valueChanged(VScopeNode node);
    void toolDestroyed();
    void toolStopped();
}
