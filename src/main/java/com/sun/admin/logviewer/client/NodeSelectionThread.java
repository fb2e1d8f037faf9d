package com.sun.admin.logviewer.client;

import com.sun.management.viper.console.VScopeNode;

/**
 * Hands one tree selection to LogViewerTree.onNodeSelected on its own thread after a 100 ms pause,
 * ignoring any interruption of that pause.
 */
final class NodeSelectionThread  extends Thread {
    private final VScopeNode selectedNode;
    private final LogViewerTree tree;


    NodeSelectionThread(VScopeNode node, LogViewerTree tree) {
        this.selectedNode = node;
        this.tree = tree;
    }


    public void run() {
        try {
            sleep(100);
        }
        catch (Exception ex) {
        }
        
        tree.onNodeSelected(selectedNode);
    }
}
