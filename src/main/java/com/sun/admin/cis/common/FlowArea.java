/*
 * Builds a non-editable, transparent, unfocusable JTextArea that wraps at words. The constructors
 * chain, and giving a column count also sizes the area to its preferred size, as with
 * ErrorDialog's 40-column message.
 */
package com.sun.admin.cis.common;

import java.awt.Font;

import javax.swing.JTextArea;

/**
 * Read-only text that wraps at word boundaries, used as a multi-line label.
 */
public class FlowArea extends JTextArea {

    public FlowArea(String text) {
        super(text);
        setLineWrap(true);
        setWrapStyleWord(true);
        setEditable(false);
        setOpaque(false);
        setFocusable(false);
    }

    public FlowArea(String text, int columns) {
        this(text);
        setColumns(columns);
        setSize(getPreferredSize());
    }

    public FlowArea(String text, int columns, Font font) {
        this(text, columns);
        setFont(font);
    }
}
