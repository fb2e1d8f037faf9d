package com.sun.prodreg.awt;

/**
 * A tree node as painted on the KioskCanvas: the node and where its label starts.
 */
class RegNode {
    Node node;
    int x;
    int y;

    RegNode(Node node, int x, int y) {
        this.node = node;
        this.x = x;
        this.y = y;
    }
}
