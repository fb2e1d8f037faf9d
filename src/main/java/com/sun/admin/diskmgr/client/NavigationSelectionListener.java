package com.sun.admin.diskmgr.client;

import com.sun.management.viper.console.VScopeNode;

/**
 * An interface for handling selection events in the Navigation panel.
 */
public interface NavigationSelectionListener {

    /**
     * Invoked when object is selected.
     *
     * @param node The new VScopeNode.
     */
    void valueChanged(VScopeNode node);
}
