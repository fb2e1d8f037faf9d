/*
 * Presents the native product registry reached through ProdRegAPI as ComponentDescriptions for the
 * browser. initialize must run first, because it creates the ProdRegAPI handle that every public
 * lookup gets through getAPI. getAPI throws RegistryNotAvailableException while that handle is
 * null, so calls made before initialize or after cleanup fail that way. describe copies one
 * RegistryComponent's fields, and its parent, child, required and dependent links, into a
 * ComponentDescription; getAllComponents and getComponent both build their results through it.
 * unregisterComponent looks the component up again by its identifying fields before asking the
 * native registry to remove it.
 */
package com.sun.prodreg.core;

import com.sun.prodreg.event.ProgressListener;
import com.sun.prodreg.view.ViewManager;
import com.sun.wbem.prodreg.KeyValuePair;
import com.sun.wbem.prodreg.ProdRegAPI;
import com.sun.wbem.prodreg.ProdRegException;
import com.sun.wbem.prodreg.RegistryComponent;
import com.sun.wbem.prodreg.RegistryQuery;
import com.sun.wbem.prodreg.SoftwareFeature;
import com.sun.wbem.prodreg.SoftwareProduct;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The system product registry, read and changed through the native registry of ProdRegAPI.
 */
public class WebstartRegistry implements Registry {
    /**
     * Null until initialize succeeds and again after cleanup; getAPI checks it before each use.
     */
    private ProdRegAPI api = null;

    public void initialize(ViewManager vm, UIProvider provider, InstallManager im, String root)
        throws RegistryNotAvailableException {
        try {
            // On a ProdRegException this assignment never happens, and the failure is rethrown as
            // RegistryNotAvailableException carrying the same message.
            api = new ProdRegAPI(null);
        } catch (ProdRegException e) {
            throw new RegistryNotAvailableException(e.getMessage());
        }
        // A null root keeps the API's default registry; any other value points the API at the
        // registry under that root.
        if (root != null)
            api.setAlternateRoot(root);
    }

    public void cleanup() {
        api = null;
    }

    public Vector getAllComponents(int flags, ProgressListener pl)
        throws RegistryNotAvailableException {
        // Every component is described up front, so the parent walk below finds ancestors in the
        // table instead of querying the registry again.
        RegistryComponent[] all = getAPI().getAll();
        if (all == null)
            throw new RegistryNotAvailableException("registry not readable");
        Hashtable byID = new Hashtable();
        Vector v = new Vector();
        for (int i = 0; i < all.length; i++) {
            ComponentDescription cd = describe(all[i]);
            byID.put(cd.getID(), cd);
            v.addElement(cd);
            // Progress is the share done in whole percent, by integer division: with 3 components
            // it reports 33, 66, then 100. An empty registry skips the loop, so there is no
            // division by zero.
            if (pl != null)
                pl.setProgress((i + 1) * 100 / all.length);
        }
        Vector result = new Vector();
        for (int i = 0; i < v.size(); i++) {
            ComponentDescription cd = (ComponentDescription)v.elementAt(i);
            ComponentDescription top = cd;
            // The climb follows parent links only while the parent's ID is in the table, and it
            // stops at a component with no parent or an unlisted one. Example: a feature under a
            // product under SYSTEM_NODE_ID ends at the system node. Components that share an ID
            // share one table entry, the last one described.
            while (top.getParent() != null && byID.get(top.getParent().getID()) != null)
                top = (ComponentDescription)byID.get(top.getParent().getID());
            boolean system = top.getID().equals(ProdReg.SYSTEM_NODE_ID)
                || top.getID().equals(ProdReg.UNCLASSIFIED_NODE_ID);
            // flags 0 keeps components whose top is a system folder, and any other value keeps the
            // rest, so each component lands in exactly one of the two lists.
            if (system == (flags == 0))
                result.addElement(cd);
        }
        return result;
    }

    public ComponentDescription getComponent(RegistryQuery query)
        throws RegistryNotAvailableException {
        RegistryComponent rc = getAPI().get(query);
        return (rc == null) ? null : describe(rc);
    }

    public boolean unregisterComponent(ComponentDescription cd)
        throws RegistryNotAvailableException {
        // The native component is fetched afresh by the description's identifying fields. The
        // result is true only when it is found and unregister returns nonzero.
        RegistryQuery q = new RegistryQuery(cd.getID(), cd.getInstance(), cd.getVersion(),
            cd.getUniqueName(), cd.getLocation());
        RegistryComponent rc = getAPI().get(q);
        return rc != null && getAPI().unregister(rc) != 0;
    }

    private ProdRegAPI getAPI() throws RegistryNotAvailableException {
        if (api == null)
            throw new RegistryNotAvailableException("registry not initialized");
        return api;
    }

    private static ComponentReference reference(RegistryComponent rc) {
        return new ComponentReference(rc.getID(), rc.getInstanceNumber(), rc.getVersion());
    }

    /**
     * The browser's view of one registry component, with its parent, children, required and
     * dependent components as references.
     */
    private ComponentDescription describe(RegistryComponent rc) {
        ComponentDescription cd = new ComponentDescription(rc.getID());
        cd.setInstance(rc.getInstanceNumber());
        cd.setVersion(rc.getVersion());
        cd.setUniqueName(rc.getUniqueName());
        cd.setDisplayName(rc.getDisplayName());
        cd.setLocation(rc.getLocation());
        cd.setVendor(rc.getVendor());
        String u = rc.getUninstaller();
        // An empty uninstaller string is stored as null, so readers need to test for null alone.
        cd.setUninstaller((u == null || u.equals("")) ? null : u);
        // SoftwareProduct is tested before SoftwareFeature; any other component counts as a plain
        // component.
        cd.setComponentType(rc instanceof SoftwareProduct ? ComponentType.product
            : rc instanceof SoftwareFeature ? ComponentType.feature : ComponentType.component);
        Vector compat = rc.getBackwardCompatableVersions();
        for (int i = 0; compat != null && i < compat.size(); i++)
            cd.addCompatibleVersion((String)compat.elementAt(i));
        Vector data = rc.getAppData();
        for (int i = 0; data != null && i < data.size(); i++) {
            KeyValuePair kv = (KeyValuePair)data.elementAt(i);
            cd.setData(kv.getKey(), kv.getValue());
        }
        // Links are stored as references (ID, instance, version), not descriptions, so describing
        // one component never recurses into others.
        RegistryComponent p = api.getParent(rc);
        if (p != null)
            cd.setParent(reference(p));
        RegistryComponent[] c = api.getChildComponents(rc);
        for (int i = 0; c != null && i < c.length; i++)
            cd.addChild(reference(c[i]));
        c = api.getRequiredComponents(rc);
        for (int i = 0; c != null && i < c.length; i++)
            cd.addRequiredComponent(reference(c[i]));
        c = api.getDependentComponents(rc);
        for (int i = 0; c != null && i < c.length; i++)
            cd.addDependentComponent(reference(c[i]));
        return cd;
    }
}
