/*
 * Value holder passed to ContentListener, carrying the source view, a click or selection count, a
 * sort attribute and an optional mouse point. The shorter constructors default these to 0,
 * "PatchIDColHeader" and null.
 */
package com.sun.admin.patchmgr.client;

import java.awt.Point;

public class ContentEvent {
    private Content source;
    private int clickCount;
    private String sortAttribute;
    private Point mousePoint;

    public ContentEvent(Content source) {
        this(source, 0, "PatchIDColHeader", null);
    }

    public ContentEvent(Content source, int clickCount) {
        this(source, clickCount, "PatchIDColHeader", null);
    }

    public ContentEvent(Content source, int clickCount, String sortAttribute,
			Point mousePoint) {
        this.source = source;
	this.clickCount = clickCount;
        this.sortAttribute = sortAttribute;
        this.mousePoint = mousePoint;
    }

    public int getClickCount() {
	return clickCount;
    }

    public String getSortAttribute() {
        return sortAttribute;
    }

    public Content getSource() {
	return source;
    }

    public Point getMouseLocation() {
	return mousePoint;
    }
}
