package com.sun.admin.logviewer.client;

import java.awt.Point;

/**
 * Notification given to ContentListener. The mouse point may be null; Content always passes null.
 */
public class ContentEvent {
    private Content source;

    private int clickCount;

    private String sortAttribute;

    private Point mousePoint;

    /**
     * Constructor for event notification to ContentListeners
     */
    public ContentEvent(Content content) {
        // The short constructors default the sort attribute to "summary_col" and leave the mouse
        // point null.
        this(content, 0, "summary_col", null);
    }

    public ContentEvent(Content content, int clickCount) {
        this(content, clickCount, "summary_col", null);
    }

    public ContentEvent(Content content, int clickCount, String sortAttribute,
            Point point) {
        source = content;
        this.clickCount = clickCount;
        this.sortAttribute = sortAttribute;
        this.mousePoint = point;
    }

    /**
     * How many times was the content clicked?
     */
    public int getClickCount() {
        return clickCount;
    }

    /**
     * What was the current mouse point location for this content?
     */
    public Point getMouseLocation() {
        return this.mousePoint;
    }

    /**
     * What sort called all this?
     */
    public String getSortAttribute() {
        return sortAttribute;
    }

    public Content getSource() {
        return source;
    }
}
