package com.sun.prodreg.core;

import com.sun.prodreg.event.ProgressListener;
import com.sun.prodreg.view.ViewManager;
import com.sun.wbem.prodreg.RegistryQuery;

import java.util.Vector;

/**
 * The product registry as the browser sees it: components read as ComponentDescriptions.
 */
public interface Registry {
    /**
     * Opens the registry kept under root (null: the system's own registry).
     */
    public void initialize(ViewManager vm, UIProvider provider, InstallManager im, String root)
        throws RegistryNotAvailableException;

    public void cleanup() throws RegistryNotAvailableException;

    /**
     * flags 1: every component outside the system folders; flags 0: the components of the
     * system folders (ProdReg.SYSTEM_NODE_ID, ProdReg.UNCLASSIFIED_NODE_ID) and below.
     */
    public Vector getAllComponents(int flags, ProgressListener pl)
        throws RegistryNotAvailableException;

    /**
     * @return the first component matching the query, or null.
     */
    public ComponentDescription getComponent(RegistryQuery query)
        throws RegistryNotAvailableException;

    public boolean unregisterComponent(ComponentDescription cd)
        throws RegistryNotAvailableException;
}
