package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.hostmgr.common.NetworkData;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.ResourceManager;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * The tool's navigation tree: the root lists the scope's networks; each network node lists its
 * subnetworks, and a node without a network address lists hosts (all of the scope's under the
 * root, else those of its parent's network), as a subnetwork's node lists its own. With Trusted
 * Extensions the root also holds the security templates and zones. It tracks which node is current.
 */
public class HostMgrTree {
    private VHostMgr theApp;
    private ResourceBundle bundle;
    private VScopeNode rootNode = null;
    private VScopeNode currentNode = null;
    private ImageIcon smallNetIcon, largeNetIcon, smallHostIcon, largeHostIcon;

    public HostMgrTree(VHostMgr app) {
        theApp = app;
        bundle = app.getResourceBundle();
        smallNetIcon = app.loadImageIcon("smallNetwork.gif");
        largeNetIcon = app.loadImageIcon("largeNetwork.gif");
        smallHostIcon = app.loadImageIcon("smallHost.gif");
        largeHostIcon = app.loadImageIcon("largeHost.gif");

        // The root's payload carries no network, so its content lists the networks.
        Content content = new NetworkContent(app);
        String name = ResourceStrings.getString(bundle, "BEANNAME");
        TreeNodeData data = new TreeNodeData(name, content, null, smallNetIcon,
                largeNetIcon, "hm_ctx_networks");
        rootNode = makeNode(data, ResourceStrings.getString(bundle, "DESCRIPTION"));
        rootNode.setTool(app);
        content.setTreeNode(rootNode);
        currentNode = rootNode;

        app.addNavigationSelectionListener(new NavigationSelectionListener() {
            public void valueChanged(VScopeNode node) {
                onNodeSelected(node);
            }

            public void toolDestroyed() {
            }

            public void toolStopped() {
            }
        });
    }

    private VScopeNode makeNode(TreeNodeData data, String description) {
        VScopeNode node = new VScopeNode(null, null, null,
                theApp.getMenuBar(), theApp.getToolBar(),
                theApp.getMenuBar().getPopupMenu(),
                data.getSmallImageIcon(), data.getLargeImageIcon(),
                data.getName(), description, null, -1, data);
        node.setToolTipText(description);
        String html = ResourceManager.getLocalizedTextFile("html/" + data.getHelpName()
                + ".html", theApp.getClass());
        if (html != null)
            node.setHTMLText(html);
        return node;
    }

    public VScopeNode getRootNode() {
        return rootNode;
    }

    public VScopeNode getCurrentNode() {
        return currentNode;
    }

    public Content getCurrentContent() {
        return ((TreeNodeData) currentNode.getPayload()).getContent();
    }

    /**
     * Makes the node current and brings its content up to date: the first visit fetches its
     * list, a later one shows what it holds.
     */
    void onNodeSelected(VScopeNode node) {
        if (node == null || !(node.getPayload() instanceof TreeNodeData))
            return;
        currentNode = node;
        Content content = getCurrentContent();
        if (content == null)
            return;
        content.updateDefaultColumns();
        content.updateInfoBar();
        content.updateSortPreferences();
        content.showFilteredStatus();
        if (!content.isRefreshed())
            content.refresh();
        else
            content.onSelection(theApp.getDisplayModel().getSelectedNodes());
    }

    /**
     * A node for each fetched network: one without an address lists hosts, any other lists its
     * subnetworks.
     */
    public void appendToNode(VScopeNode parent, Vector results) {
        if (results == null)
            return;
        for (int i = 0; i < results.size(); i++)
            add(parent, (NetworkData) results.elementAt(i));
        updateScope(parent);
    }

    /** The console shows the node's children anew. */
    private void updateScope(VScopeNode node) {
        theApp.fireConsoleAction(new VConsoleEvent(theApp, "vconsole.updatescope", node));
    }

    public void addNetwork(VScopeNode parent, NetworkData net) {
        add(parent, net);
        updateScope(parent);
    }

    private void add(VScopeNode parent, NetworkData net) {
        Content content;
        TreeNodeData data;
        String name = net.getNetworkName();
        if (net.getNetworkAddress().length() > 0)
            name = (name.length() == 0) ? net.getNetworkAddress()
                    : name + " (" + net.getNetworkAddress() + ")";
        if (net.getNetworkAddress().length() == 0) {
            content = new HostContent(theApp);
            data = new TreeNodeData(name, content, net, smallHostIcon, largeHostIcon,
                    "hm_ctx_hosts");
        } else if (!net.isNetwork()) {
            // a subnetwork lists its hosts
            content = new HostContent(theApp);
            data = new TreeNodeData(name, content, net, smallNetIcon, largeNetIcon,
                    "hm_ctx_hosts");
        } else {
            content = new NetworkContent(theApp);
            data = new TreeNodeData(name, content, net, smallNetIcon, largeNetIcon,
                    "hm_ctx_subnetworks");
        }
        VScopeNode node = makeNode(data, name);
        node.setTool(theApp);
        content.setTreeNode(node);
        parent.add(node);
        // the parent's content counts what it lists
        ((TreeNodeData) parent.getPayload()).getContent().getDataCache().addElement(net);
    }

    /**
     * Removes the child that holds the network of that address.
     */
    public void removeNetwork(VScopeNode parent, NetworkData net) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            VScopeNode child = (VScopeNode) parent.getChildAt(i);
            TreeNodeData data = (TreeNodeData) child.getPayload();
            NetworkData nd = data.getNetworkData();
            if (nd != null && nd.getNetworkAddress().length() > 0
                    && nd.getNetworkAddress().equals(net.getNetworkAddress())) {
                removeNode(parent, child);
                ((TreeNodeData) parent.getPayload()).getContent().getDataCache().removeElement(nd);
                updateScope(parent);
                return;
            }
        }
    }

    /**
     * Removes the network and host nodes under parent (before a new fetch fills it again).
     */
    public void removeAllNetworks(VScopeNode parent) {
        Vector children = new Vector();
        for (int i = 0; i < parent.getChildCount(); i++) {
            VScopeNode child = (VScopeNode) parent.getChildAt(i);
            if (((TreeNodeData) child.getPayload()).getNetworkData() != null)
                children.addElement(child);
        }
        for (int i = 0; i < children.size(); i++)
            removeNode(parent, (VScopeNode) children.elementAt(i));
    }

    private void removeNode(VScopeNode parent, VScopeNode child) {
        TreeNodeData data = (TreeNodeData) child.getPayload();
        if (data.getContent() != null) {
            data.getContent().die();
            data.setContent(null);
        }
        parent.remove(child);
    }

    /**
     * The Trusted Extensions nodes: security templates and zones, each once under the node.
     */
    public void createSecFamilyNode(VScopeNode parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            Content c = ((TreeNodeData) ((VScopeNode) parent.getChildAt(i)).getPayload()).getContent();
            if (c instanceof TemplateContent || c instanceof TnzonecfgContent)
                return;
        }
        Content templates = new TemplateContent(theApp);
        String name = ResourceStrings.getString(bundle, "SecurityTemplates");
        VScopeNode node = makeNode(new TreeNodeData(name, templates, null,
                theApp.loadImageIcon("template_blue.gif"), theApp.loadImageIcon("template32.gif"),
                "hm_ctx_templates"), name);
        node.setTool(theApp);
        templates.setTreeNode(node);
        parent.add(node);

        Content zones = new TnzonecfgContent(theApp);
        name = ResourceStrings.getString(bundle, "SecurityZones");
        node = makeNode(new TreeNodeData(name, zones, null,
                theApp.loadImageIcon("zonecfg_blue.gif"), theApp.loadImageIcon("zonecfg32.gif"),
                "hm_ctx_zones"), name);
        node.setTool(theApp);
        zones.setTreeNode(node);
        parent.add(node);
    }
}
