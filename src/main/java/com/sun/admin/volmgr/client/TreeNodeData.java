package com.sun.admin.volmgr.client;

/**
 * The payload of a tool node: the content it shows.
 */
public class TreeNodeData {

    private Content content;

    public TreeNodeData(Content content) {
	this.content = content;
    }

    public Content getContent() {
	return content;
    }

    public String toString() {
	return content.whatAmI();
    }
}
