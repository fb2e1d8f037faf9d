package com.sun.wbem.apps.common;

import java.awt.Font;

/**
 * A read-only text area that wraps its text at word boundaries: the admin
 * tools' one.
 */
public class FlowArea extends com.sun.admin.cis.common.FlowArea {

    public FlowArea(String text, int columns) {
        super(text, columns);
    }

    public FlowArea(String text, int columns, Font font) {
        super(text, columns, font);
    }
}
