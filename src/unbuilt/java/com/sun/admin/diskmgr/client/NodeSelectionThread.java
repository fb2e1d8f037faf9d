/*
 * Runs a tree's node-selection handler on its own thread, after a short pause, for the node given
 * when the thread was built.
 */
package com.sun.admin.diskmgr.client;

import com.sun.management.viper.console.VScopeNode;

final class NodeSelectionThread extends Thread {
    private final VScopeNode selectedNode;
    private final DiskMgrTree tree;

    NodeSelectionThread(VScopeNode node, DiskMgrTree tree) {
        selectedNode = node;
	this.tree = tree;
    }

    public void run() {
        try {
            // Any exception from this 100-millisecond pause, including an interrupt, is ignored,
            // so the handler still runs.
            Thread.sleep(100);
        } catch (Exception e) { /* NOTHING */ }

        tree.onNodeSelected(selectedNode);
    }
}
