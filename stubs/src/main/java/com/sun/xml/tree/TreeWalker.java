/*
 * Stand-in for the XML tree API com.sun.xml.tree (no longer available from any registry),
 * written over org.w3c.dom. Only the members the project calls are here.
 */
package com.sun.xml.tree;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Walks the subtree under a node in document order (a node, then its children, then its next
 * sibling), starting at that node. Once a step finds nothing the walk is over: every later step
 * returns null until reset.
 */
public class TreeWalker {

    private final Node root;
    private Node current;

    public TreeWalker(Node root) {
        if (root == null) {
            throw new IllegalArgumentException("no node to walk");
        }
        this.root = root;
        this.current = root;
    }

    /** The node the walk stands on, or null once it is over. */
    public Node getCurrent() {
        return current;
    }

    /** Steps to the next node in document order and returns it, or null at the end. */
    public Node getNext() {
        if (current != null) {
            current = following(current, true);
        }
        return current;
    }

    /**
     * Steps to the next element in document order whose tag is the given one (any element when
     * the tag is null) and returns it, or null when no later element has it.
     */
    public Node getNextElement(String tag) {
        Node n = current;
        while (n != null) {
            n = following(n, true);
            if (n instanceof Element && (tag == null || tag.equals(n.getNodeName()))) {
                break;
            }
        }
        current = n;
        return n;
    }

    /**
     * Removes the current node (with its subtree) from its parent and steps to the node that
     * followed that subtree, which is returned (null at the end).
     */
    public Node removeCurrent() {
        if (current == null) {
            throw new IllegalStateException("the walk is over");
        }
        Node next = following(current, false);
        Node parent = current.getParentNode();
        if (parent != null) {
            parent.removeChild(current);
        }
        current = next;
        return next;
    }

    /** Starts the walk again at the first node. */
    public void reset() {
        current = root;
    }

    /** The node after n in document order, within the walked subtree; its children first if descend. */
    private Node following(Node n, boolean descend) {
        if (descend && n.getFirstChild() != null) {
            return n.getFirstChild();
        }
        while (n != null && n != root) {
            Node sibling = n.getNextSibling();
            if (sibling != null) {
                return sibling;
            }
            n = n.getParentNode();
        }
        return null;
    }
}
