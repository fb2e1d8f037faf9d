/*
 * Holds what Content.fireItemPressed hands to ContentListener.itemPressed: the source content,
 * click count, sort attribute and an optional mouse point. It has only getters, so nothing in it
 * changes after construction.
 */
package com.sun.admin.diskmgr.client;

import java.awt.Point;

/**
 * Class which describes the clicking event in a content.
 */
public class ContentEvent {
    private Content source;
    private int clickCount;
    private String sortAttribute;
    private Point mousePoint;

    public ContentEvent(Content source) {
        // The shorter constructors default the sort attribute to "diskListDisk" and leave the
        // mouse point null.
        this(source, 0, "diskListDisk", null);
    }

    public ContentEvent(Content source, int clickCount) {
        this(source, clickCount, "diskListDisk", null);
    }

    public ContentEvent(Content source, int clickCount, String sortAttribute,
            Point mousePoint) {
        this.source = source;
        this.clickCount = clickCount;
        this.sortAttribute = sortAttribute;
        this.mousePoint = mousePoint;
    }

    public int getClickCount() {
        return (clickCount);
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
